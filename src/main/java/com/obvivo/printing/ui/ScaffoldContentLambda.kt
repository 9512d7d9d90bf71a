package com.obvivo.printing.ui

import androidx.compose.runtime.Composable
import c.a.a.b.c.c_2
import c.a.a.b.c.i

internal class ScaffoldContentLambda(
    private val state: c_2,
    private val onDismiss: () -> Unit
) {
    @Composable
    operator fun invoke() {
        // Each call of the trailing lambda builds a fresh SurfaceContentLambda.
        i.a(state) { scope -> SurfaceContentLambda(onDismiss)(scope) }
    }
}
