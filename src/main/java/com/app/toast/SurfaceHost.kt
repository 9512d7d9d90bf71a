/*
 * Wraps one toast's surface in a caller-supplied content composable: invoking the host hands
 * content the item from source, plus a child lambda that builds a SurfaceContent from the same
 * fields and renders it.
 */
package com.app.toast

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Shape

/**
 * Only forwards its arguments: source supplies the item given to content, while item keys the
 * queue actions and the per-item builders.
 */
internal class SurfaceHost(
    private val content: @Composable (ToastItem, @Composable () -> Unit) -> Unit,
    private val source: DataSource,
    private val queue: SnackbarQueue,
    private val item: ToastItem,
    private val expanded: Boolean,
    private val stackIndex: Int,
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
    internal operator fun invoke(
    ) {

        // The child lambda runs only where content calls it, so content decides whether the
        // surface appears.
        content(source.item) {
            // A new SurfaceContent is built on each run, but its remembered actions keep their
            // identity while queue and item stay unchanged.
            SurfaceContent(
                queue, item, expanded, stackIndex, source, maxVisibleToasts,
                widthPolicy, swipeable, elevation, shadowAmbientColor, shadowSpotColor,
                clipShape, paddingBuilder, alignment, enterMillis, exitMillis,
                config, heights, border, background, iconSlot,
                messageSlot, actionSlot, closeButton
            ).Content()
        }
    }
}
