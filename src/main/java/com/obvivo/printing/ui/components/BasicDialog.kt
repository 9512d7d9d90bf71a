package com.obvivo.printing.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.DialogState
import androidx.compose.ui.window.DialogWindow
import androidx.compose.ui.window.Window
import androidx.compose.ui.window.WindowState
import com.obvivo.printing.desktop.Platform

/** A modal dialog window with the app's logo; [content] is its page, usually a [DialogLayout]. */
@Composable
fun BasicDialog(
    onCloseRequest: () -> Unit,
    state: DialogState,
    title: String,
    resizable: Boolean = true,
    content: @Composable () -> Unit,
) {
    DialogWindow(onCloseRequest, state, title = title, icon = Platform.getLogoIcon(), resizable = resizable) {
        content()
    }
}

/** A dialog in a window of its own; [content] is its page, usually a [DialogLayout]. */
@Composable
fun BasicWindowDialog(
    onCloseRequest: () -> Unit,
    state: WindowState,
    title: String,
    iconResource: Painter,
    resizable: Boolean = true,
    onPreviewKeyEvent: (KeyEvent) -> Boolean = { false },
    content: @Composable () -> Unit,
) {
    Window(onCloseRequest, state, title = title, icon = iconResource, resizable = resizable, onPreviewKeyEvent = onPreviewKeyEvent) {
        content()
    }
}

/** The same, laid out as a [DialogLayout] of [footer] and [content]. */
@Composable
fun BasicWindowDialog(
    onCloseRequest: () -> Unit,
    state: WindowState,
    title: String,
    iconResource: Painter,
    footer: @Composable RowScope.() -> Unit,
    resizable: Boolean = true,
    onPreviewKeyEvent: (KeyEvent) -> Boolean = { false },
    content: @Composable ColumnScope.() -> Unit,
) {
    BasicWindowDialog(onCloseRequest, state, title, iconResource, resizable, onPreviewKeyEvent) {
        DialogLayout(footer, content)
    }
}

/** A dialog's page: the content above, the footer row (its first and last parts kept apart) below. */
@Composable
fun DialogLayout(footer: @Composable RowScope.() -> Unit, content: @Composable ColumnScope.() -> Unit) {
    Surface(Modifier.fillMaxSize()) {
        Column(Modifier.padding(20.dp)) {
            Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(10.dp), content = content)
            Row(
                Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
                content = footer,
            )
        }
    }
}
