package com.obvivo.printing.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.ui.window.WindowScope
import com.obvivo.printing.ui.theme.AppTheme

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
        content()
    }
}
