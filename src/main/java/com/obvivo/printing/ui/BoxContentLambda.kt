package com.obvivo.printing.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

/**
 * Wraps a section's content in a Box aligned to the top start.
 */
internal class BoxContentLambda(
    private val content: @Composable () -> Unit
) {
    @Composable
    operator fun invoke() {
        // A bare Modifier sets no size, so the Box wraps its content and pins it to the top-start
        // corner.
        Box(Modifier, contentAlignment = Alignment.TopStart) {
            content()
        }
    }
}
