package com.obvivo.printing.ui

import androidx.compose.b.b.a_2
import androidx.compose.d.a
import androidx.compose.d.aK
import androidx.compose.runtime.Composable
import androidx.compose.ui.window.WindowScope

class PrintContainerContent(
    private val content: @Composable WindowScope.() -> Unit,
    private val windowScope: WindowScope,
) {
    @Composable
    operator fun invoke(scope: a_2) {
        a(
            shape = aK.c.a,
            color = aK.a.B,
        ) {
            // The inner content gets the WindowScope captured at construction, not the scope
            // passed to invoke.
            PrintContainerInner(
                content = content,
                windowScope = windowScope,
            ).invoke()
        }
    }
}
