package com.obvivo.printing.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.window.DialogWindowScope
import cafe.adriel.voyager.navigator.tab.Tab
import com.app.toast.SnackbarQueue
import com.app.toast.Toaster
import com.obvivo.printing.ui.components.LocalToasterState

/**
 * The content inside the DialogWindow. It remembers the toaster state,
 * provides it via [LocalToasterState] and lays out the dialog content.
 */
internal class DialogContentLambda(
    private val settingsTab: Tab,
    private val onDismiss: () -> Unit
) {
    @Composable
    operator fun invoke(scope: DialogWindowScope) {
        val coroutineScope = rememberCoroutineScope()
        // Keyed on the coroutine scope, so the state is rebuilt only when that scope changes.
        val toasterState =
            remember(coroutineScope) { SnackbarQueue(coroutineScope, null) }
        // This runs on every recomposition, not just the first.
        toasterState.setOnDismissed(null)
        // Wrapping the scaffold lets every composable below read the toaster through
        // LocalToasterState.
        CompositionLocalProvider(LocalToasterState provides toasterState) {
            ScaffoldContentLambda(settingsTab, onDismiss)()
            // Shows the toasts over the window.
            Toaster(toasterState)
        }
    }
}
