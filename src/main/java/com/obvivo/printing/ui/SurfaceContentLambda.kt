package com.obvivo.printing.ui

import androidx.compose.b.c.c
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import c.a.a.b.c.g_2

internal class SurfaceContentLambda(
    private val onDismiss: () -> Unit
) {
    @Composable
    operator fun invoke(scope: g_2) {
        Surface(modifier = Modifier.c()) {
            // The scope from the caller reaches SurfaceBody unchanged.
            SurfaceBody(onDismiss, scope)()
        }
    }
}
