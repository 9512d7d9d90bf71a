/*
 * Lets a stored composable lambda be called through a scope-taking invoke.
 */
package com.obvivo.printing.ui

import androidx.compose.b.b.a_2
import androidx.compose.runtime.Composable

internal class AnimatedShadowContent(
    private val content: @Composable () -> Unit
) {

    @Composable
    operator fun invoke(scope: a_2) = content()
}
