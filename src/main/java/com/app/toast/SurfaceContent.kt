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
    private val listener: SnackbarQueue,
    private val item: ToastItem,
    private val enabled: Boolean,
    private val rowCount: Int,
    private val source: DataSource,
    private val colCount: Int,
    private val iconBuilder: @Composable (ToastItem) -> ToastWidth,
    private val selected: Boolean,
    private val weight: Float,
    private val fillColor: Long,
    private val borderColor: Long,
    private val clipShape: @Composable (ToastItem) -> Shape,
    private val paddingBuilder: @Composable (ToastItem) -> PaddingValues,
    private val alignment: Alignment,
    private val minWidth: Int,
    private val minHeight: Int,
    private val config: ToastOffsetCalculator,
    private val defaults: ToastHost,
    private val textStyle: BorderStroke,
    private val background: Brush,
    private val headerContent: @Composable (ToastItem) -> Unit,
    private val bodyContent: @Composable (ToastItem) -> Unit,
    private val footerContent: @Composable (ToastItem) -> Unit,
    private val slotContent: @Composable (BoxScope, ToastItem) -> Unit
) {

    @Composable
    internal fun Content(
    ) {

        // Both action lambdas are remembered with listener and item as keys. They keep the same
        // identity across recompositions and are rebuilt only when either key changes. The shown
        // item and its selected flag come from source, while the builders and actions use the item
        // field.
        ToastHost.showToastItem(
            primaryAction = remember(listener, item) {
                {
                    notifyPrimary(listener, item)
                }
            },
            secondaryAction = remember(listener, item) {
                {
                    notifySecondary(listener, item)
                }
            },
            enabled = enabled,
            kind = rowCount,
            item = source.item,
            selected = source.isEnabled(),
            colCount = colCount,
            iconBuilder = iconBuilder(item),
            trailingIconDesign = selected,
            mapper = weight,
            colorMain = fillColor,
            colorIcon = borderColor,
            clipShape = clipShape(item),
            paddingDesign = paddingBuilder(item),
            icon = alignment,
            showProgressIndicator = minWidth,
            type = minHeight,
            config = config,
            defaults = defaults,
            modifier = Modifier,
            textStyle = textStyle,
            background = background,
            headerContent = headerContent,
            bodyContent = bodyContent,
            footerContent = footerContent,
            slotContent = slotContent
        )
    }

    private fun notifyPrimary(listener: SnackbarQueue, item: ToastItem) {
        // The queue is addressed by title alone, and no other part of the item is passed.
        listener.dismiss(item.title)
    }

    private fun notifySecondary(listener: SnackbarQueue, item: ToastItem) {
        // Unlike the primary action, this removes the title from the queue instead of dismissing
        // it.
        listener.remove(item.title)
    }
}
