package com.obvivo.printing.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.ui.window.WindowScope
import com.obvivo.printing.desktop.DesktopUtils

@Composable
fun ToFrontable(state: WindowScope, update: MutableState<Boolean>) {
    // Setting update back to false re-keys the effect, so a later true brings the window forward
    // again.
    LaunchedEffect(update.value) {
        if (update.value) {
            DesktopUtils.bringToFront(state.window)
            update.value = false
        }
    }
}
