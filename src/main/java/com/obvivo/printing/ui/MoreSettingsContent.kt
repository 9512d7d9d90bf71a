/*
 * Adapts a column-scoped composable to an animated-visibility content slot, placing its children
 * in a start-aligned column spaced 10 dp apart.
 */
package com.obvivo.printing.ui

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class MoreSettingsContent(
    private val content: @Composable ColumnScope.() -> Unit
) {

    @Composable
    operator fun invoke(scope: AnimatedVisibilityScope) = Column(
        Modifier,
        Arrangement.spacedBy(10.dp),
        Alignment.Start
    ) { content() }
}
