package com.obvivo.printing.ui

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.WindowScope
import com.obvivo.printing.app.PrintPreviewController
import com.obvivo.printing.data.ESCPosSettings
import com.obvivo.printing.data.PrintSettings
import com.obvivo.printing.ui.theme.AppTheme
import io.github.meldatro.b.a.FormScope
import kotlin.reflect.typeOf
import org.koin.compose.koinInject

/**
 * Keyed on Unit, so onDismiss runs once on disposal, using the first lambda passed.
 */
@Composable
fun WindowScope.PrintContainer(
    onDismiss: () -> Unit,
    content: @Composable WindowScope.() -> Unit
) {
    // Tell the caller when the container leaves the composition
    DisposableEffect(Unit) { onDispose { onDismiss() } }

    AppTheme {
        PrintContainerContent(content, this).invoke()
    }
}

// ESC/POS settings section; shows nothing when the settings carry no ESC/POS options.
@Composable
fun ESCPosSettings(
    host: FormScope<PrintSettings>,
    settings: PrintSettings,
    scrollState: ScrollState,
    viewModel: PrintPreviewController = koinInject(),
) {
    // The early return comes before the Column, so without ESC/POS options the destination picker
    // is not shown either.
    settings.escpos ?: return
    // Scroll position lives in the caller's scrollState, not in this composable.
    Column(
        verticalArrangement = Arrangement.spacedBy(10.dp),
        horizontalAlignment = Alignment.Start,
        modifier = Modifier.padding(vertical = 5.dp).verticalScroll(scrollState),
    ) {
        // The destination comes first and scrolls together with the ESC/POS fields.
        destination(host, settings)
        host.wrapAsType(host.field(settings::escpos), typeOf<ESCPosSettings>(), KeepValue, UnchangedValue, null) { field ->
            EscPosSettingsRows(settings, this, host, viewModel).invoke(field)
        }
    }
}
