package com.obvivo.printing.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.ui.window.WindowScope
import com.obvivo.printing.desktop.DesktopUtils

@Composable
fun ToFrontable(scope: WindowScope, toFrontRequested: MutableState<Boolean>) {
    // Setting toFrontRequested back to false re-keys the effect, so a later true brings the window
    // forward again.
    LaunchedEffect(toFrontRequested.value) {
        if (toFrontRequested.value) {
            DesktopUtils.bringToFront(scope.window)
            toFrontRequested.value = false
        }
    }
}
