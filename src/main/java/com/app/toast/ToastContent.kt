package com.app.toast

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.layout.LazyLayoutItemProvider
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

@OptIn(ExperimentalFoundationApi::class)
internal class ToastContent(
    private val source: VisibleItemsState,
    private val content: @Composable (index: Int) -> Unit,
) : LazyLayoutItemProvider {
    override val itemCount: Int get() = source.itemCount

    /**
     * Keys come from source, so a toast keeps its identity when others are added or removed.
     */
    override fun getKey(index: Int): Any = source.getKey(index)

    // All toasts share a single content type.
    override fun getContentType(index: Int): Any? = 0

    /**
     * Maps a key back to its current position in source.
     */
    override fun getIndex(key: Any): Int = source.indexOfKey(key)

    @Composable
    override fun Item(index: Int, key: Any) {
        content(index)
    }
}

/**
 * Template for toast content (no Text inside): a padded box holding a row of the item's slots,
 * with an optional close button drawn over it.
 */
@Composable
fun AnimatedVisibilityScope.ToastContent(
    elevation: Dp,
    width: ToastWidth,
    shape: Shape,
    ambientColor: Color,
    spotColor: Color,
    border: BorderStroke,
    brush: Brush,
    padding: PaddingValues,
    closeButton: (@Composable BoxScope.(ToastItem) -> Unit)?,
    item: ToastItem,

    actionSlot: @Composable ((ToastItem) -> Unit),
    iconSlot: @Composable ((ToastItem) -> Unit),
    messageSlot: @Composable ((ToastItem) -> Unit),
)
{
    // Width bounds come first, so the shadow, border and brush below are applied within them.
    val sized = Modifier.widthIn(width.minWidth(), width.maxWidth())
    // Modifier order matters: the chain runs width, shadow, border, brush, then padding innermost;
    // moving padding earlier would also inset the background.
    val modifier = (if (width.fillMaxWidth()) sized.fillMaxWidth() else sized)
        .shadow(elevation, shape, ambientColor = ambientColor, spotColor = spotColor)
        .border(border.width, border.brush, shape)
        .background(brush, shape)
        .padding(padding)

    // The value passed is the larger of 1.5 × elevation and 10.dp, e.g. 4.dp gives 10.dp, 8.dp
    // gives 12.dp.
    Box(contentAlignment = Alignment.TopStart, modifier = Modifier.padding(max(elevation * 1.5f, 10.dp))) {
        // The inner row is weighted with fill = false, so actionSlot is measured first and the left
        // part only takes what is left, never more than it needs.
        Row(
            modifier = modifier,
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        )
        {
            // left
            Row(modifier = Modifier.weight(1f, fill = false), verticalAlignment = Alignment.CenterVertically)
            { iconSlot(item); messageSlot(item) }
            // right
            actionSlot(item)
        }

        // Box draws later children on top, so the close button sits over the row; a null one draws
        // nothing.
        if (closeButton != null)
            closeButton(item)
    }
}
