/*
 * Fills the available space with a Material 3 Surface and draws SurfaceBody inside it.
 */
package com.obvivo.printing.ui

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import cafe.adriel.voyager.navigator.tab.TabNavigator

internal class SurfaceContentLambda(
    private val onDismiss: () -> Unit
) {
    @Composable
    operator fun invoke(scope: TabNavigator) {
        Surface(modifier = Modifier.fillMaxSize()) {
            // A new SurfaceBody is built on each recomposition and invoked at once with onDismiss
            // and the navigator.
            SurfaceBody(onDismiss, scope)()
        }
    }
}
