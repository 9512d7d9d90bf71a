/*
 * Shows window content with a short scale-in entrance inside an outlined surface.
 * PrintContainerContent runs AnimatedVisibility from a transition state and hands the content to
 * PrintContainerSurface. That surface applies the extra-small shape and outline colour, and
 * PrintContainerInner renders the content with the window scope inside it.
 */
package com.obvivo.printing.ui

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.animation.core.tween
import androidx.compose.animation.scaleIn
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.window.WindowScope

internal class PrintContainerContent(
    private val content: @Composable (WindowScope) -> Unit,
    private val windowScope: WindowScope
) {
    @Composable
    operator fun invoke() {
        // starts hidden and is switched to visible at once, so the enter animation runs
        val visibleState = remember { MutableTransitionState(false) }
        // Setting true on every recomposition changes nothing after the first pass; only the first
        // switch from the initial false starts the enter transition.
        visibleState.targetState = true
        AnimatedVisibility(
            visibleState = visibleState, enter = scaleIn(
                animationSpec = tween(150), initialScale = 0.9f, transformOrigin = TransformOrigin(0.5f, 0.1f)
            )
        ) {
            PrintContainerSurface(content, windowScope).invoke(this)
        }
    }
}

class PrintContainerSurface(
    private val content: @Composable WindowScope.() -> Unit,
    private val windowScope: WindowScope,
) {
    @Composable
    operator fun invoke(scope: AnimatedVisibilityScope) {
        Surface(
            shape = MaterialTheme.shapes.extraSmall,
            color = MaterialTheme.colorScheme.outlineVariant,
        ) {
            PrintContainerInner(
                content = content,
                windowScope = windowScope,
            ).invoke()
        }
    }
}
