/*
 * Stores composable content that has a window-scope receiver, and renders it by calling it on the
 * stored window scope.
 */
package com.obvivo.printing.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.window.WindowScope

class PrintContainerInner(
    private val content: @Composable WindowScope.() -> Unit,
    private val windowScope: WindowScope,
) {
    @Composable
    operator fun invoke() {
        content(windowScope)
    }
}
