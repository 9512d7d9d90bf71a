package com.app.toast

import androidx.compose.b.H
import androidx.compose.b.b.a_2
import androidx.compose.b.c.aC
import androidx.compose.b.c.af
import androidx.compose.b.c.am
import androidx.compose.b.c.b_2
import androidx.compose.b.c.x
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.max

/**
 * Template for toast content (no Text inside): a padded box holding a row of the item's slots,
 * with an optional action drawn over it.
 */
@Composable
fun a_2.ToastContent(
    elevation: Dp,
    width: ToastWidth,
    shape: Shape,
    ambientColor: Color,
    spotColor: Color,
    border: H,
    brush: Brush,
    padding: am,
    action: (@Composable x.(ToastItem) -> Unit)?,
    item: ToastItem,

    block1: @Composable ((ToastItem) -> Unit),
    block2: @Composable ((ToastItem) -> Unit),
    block3: @Composable ((ToastItem) -> Unit),
)
{
    // Width bounds come first, so the shadow, border and brush below are applied within them.
    val sized = aC.b(Modifier, width.minWidth(), width.maxWidth())
    // Modifier order matters: the chain runs width, shadow, border, brush, then padding innermost;
    // moving padding earlier would also inset the background.
    val modifier = af.a(
        androidx.compose.b.x.a(
            androidx.compose.b.x.a(
                (if (width.fillMaxWidth()) aC.a(sized) else sized)
                    .shadow(elevation, shape, ambientColor = ambientColor, spotColor = spotColor),
                border.a(), border.b(), shape
            ),
            brush, shape
        ),
        padding
    )

    // The value passed is the larger of 1.5 × elevation and 10.dp, e.g. 4.dp gives 10.dp, 8.dp
    // gives 12.dp.
    Box(contentAlignment = Alignment.TopStart, modifier = af.a(Modifier, max(elevation * 1.5f, 10.dp))) {
        // The inner row is weighted with fill = false, so block1 is measured first and the left
        // part only takes what is left, never more than it needs.
        Row(
            modifier = modifier,
            horizontalArrangement = b_2.f(),
            verticalAlignment = Alignment.CenterVertically
        )
        {
            // left
            Row(modifier = Modifier.weight(1f, fill = false), verticalAlignment = Alignment.CenterVertically)
            { block2(item); block3(item) }
            // right
            block1(item)
        }

        // Box draws later children on top, so the action sits over the row; a null action draws
        // nothing.
        if (action != null)
            action(item)
    }
}
