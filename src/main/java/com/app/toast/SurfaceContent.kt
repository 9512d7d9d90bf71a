package com.app.toast

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Shape

/**
 * Renders one toast through ToastHost.showToastItem and wires its primary and secondary actions to
 * the queue.
 */
internal class SurfaceContent(
    private val queue: SnackbarQueue,
    private val item: ToastItem,
    private val expanded: Boolean,
    private val stackIndex: Int,
    private val source: DataSource,
    private val maxVisibleToasts: Int,
    private val widthPolicy: @Composable (ToastItem) -> ToastWidth,
    private val swipeable: Boolean,
    private val elevation: Float,
    private val shadowAmbientColor: Long,
    private val shadowSpotColor: Long,
    private val clipShape: @Composable (ToastItem) -> Shape,
    private val paddingBuilder: @Composable (ToastItem) -> PaddingValues,
    private val alignment: Alignment,
    private val enterMillis: Int,
    private val exitMillis: Int,
    private val config: ToastOffsetCalculator,
    private val heights: ToastHost,
    private val border: BorderStroke,
    private val background: Brush,
    private val iconSlot: @Composable (ToastItem) -> Unit,
    private val messageSlot: @Composable (ToastItem) -> Unit,
    private val actionSlot: @Composable (ToastItem) -> Unit,
    private val closeButton: @Composable (BoxScope, ToastItem) -> Unit
) {

    @Composable
    internal fun Content(
    ) {

        // Both action lambdas are remembered with queue and item as keys. They keep the same
        // identity across recompositions and are rebuilt only when either key changes. The shown
        // item and its dismissing flag come from source, while the builders and actions use the item
        // field.
        ToastHost.showToastItem(
            onDismiss = remember(queue, item) {
                {
                    notifyDismiss(queue, item)
                }
            },
            onRemove = remember(queue, item) {
                {
                    notifyRemove(queue, item)
                }
            },
            expanded = expanded,
            stackIndex = stackIndex,
            item = source.item,
            dismissing = source.isDismissing(),
            maxVisibleToasts = maxVisibleToasts,
            widthPolicy = widthPolicy(item),
            swipeable = swipeable,
            elevation = elevation,
            shadowAmbientColor = shadowAmbientColor,
            shadowSpotColor = shadowSpotColor,
            clipShape = clipShape(item),
            contentPadding = paddingBuilder(item),
            alignment = alignment,
            enterMillis = enterMillis,
            exitMillis = exitMillis,
            config = config,
            heights = heights,
            modifier = Modifier,
            border = border,
            background = background,
            iconSlot = iconSlot,
            messageSlot = messageSlot,
            actionSlot = actionSlot,
            closeButton = closeButton
        )
    }

    private fun notifyDismiss(queue: SnackbarQueue, item: ToastItem) {
        // The queue is addressed by key alone, and no other part of the item is passed.
        queue.dismiss(item.key)
    }

    private fun notifyRemove(queue: SnackbarQueue, item: ToastItem) {
        // Unlike the primary action, this removes the key from the queue instead of dismissing
        // it.
        queue.remove(item.key)
    }
}
