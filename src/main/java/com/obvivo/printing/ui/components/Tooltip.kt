/*
 * Wraps any content in a Material 3 tooltip box that shows the given text in a plain tooltip. By
 * default the popup is placed from the bottom-end corner of the wrapped content, and callers may
 * pass another position provider.
 */
package com.obvivo.printing.ui.components

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.PlainTooltip
import androidx.compose.material3.Text
import androidx.compose.material3.TooltipBox
import androidx.compose.material3.contentColorFor
import androidx.compose.material3.rememberTooltipState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.window.PopupPositionProvider
import androidx.compose.ui.window.rememberComponentRectPositionProvider

/**
 * The opt-in is required because TooltipBox and rememberTooltipState are marked experimental in
 * Material 3.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun Tooltip(
    text: String,
    positionProvider: PopupPositionProvider = rememberComponentRectPositionProvider(Alignment.BottomEnd, Alignment.BottomEnd),
    content: @Composable () -> Unit
) {
    // Arguments are positional: the position provider, the tooltip body, then the remembered
    // tooltip state. The trailing lambda is the anchor that triggers the tooltip.
    TooltipBox(
        positionProvider,
        {
            // tooltip colored from the theme, with a matching content color
            PlainTooltip(
                contentColor = contentColorFor(MaterialTheme.colorScheme.primaryContainer),
                containerColor = MaterialTheme.colorScheme.primaryContainer
            ) {
                Text(text)
            }
        },
        rememberTooltipState()
    ) {
        content()
    }
}
