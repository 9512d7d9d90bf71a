/*
 * Starts tab navigation at the given tab and draws the navigator's content through
 * SurfaceContentLambda, passing onDismiss along.
 */
package com.obvivo.printing.ui

import androidx.compose.runtime.Composable
import cafe.adriel.voyager.navigator.tab.Tab
import cafe.adriel.voyager.navigator.tab.TabNavigator

internal class ScaffoldContentLambda(
    private val state: Tab,
    private val onDismiss: () -> Unit
) {
    @Composable
    operator fun invoke() {
        TabNavigator(state) { scope -> SurfaceContentLambda(onDismiss)(scope) }
    }
}
