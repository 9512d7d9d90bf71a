package com.obvivo.printing.ui.components

import androidx.compose.d.R
import androidx.compose.d.aK
import androidx.compose.d.cB
import androidx.compose.d.cp
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.window.PopupPositionProvider
import androidx.compose.ui.window.rememberComponentRectPositionProvider

/**
 * By default the tooltip is anchored at the bottom-end corner of the wrapped content and aligned
 * to its bottom-end.
 */
@Composable
fun Tooltip(
    text: String,
    positionProvider: PopupPositionProvider = rememberComponentRectPositionProvider(Alignment.BottomEnd, Alignment.BottomEnd),
    content: @Composable () -> Unit
) {
    cB.a(
        positionProvider,
        {
            // tooltip colored from the theme, with a matching content color
            cB.a(
                this,
                contentColor = R.a(aK.a.c()),
                containerColor = aK.a.c()
            ) {
                cp.a(text)
            }
        },
        cB.a()
    ) {
        content()
    }
}
