/*
 * Computes how toasts in a stack are scaled and shifted, where index 0 is the front toast and any
 * index past the visible cap is treated as the cap.
 */
package com.app.toast

import androidx.compose.runtime.Stable
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp

@Stable
internal class ToastOffsetCalculator(
    private val density: Density,
    private val maxVisibleToasts: Int,
) {
    /**
     * Scale falls linearly from 1 at the front to 0.6 at the cap; with a cap of 3, index 1 gives 1
     * - (1/3) × 0.4 ≈ 0.87.
     */
    fun scaleForIndex(index: Int): Float =
        1f - (index.coerceIn(0, maxVisibleToasts).toFloat() / maxVisibleToasts) * 0.4f

    // Offset of the toast at [index] in the stack; the front toast is never shifted.
    fun offsetForIndex(
        heights: ToastHost,
        reverse: Boolean,
        expanded: Boolean,
        index: Int,
    ): Float {
        val visibleIndex = index.coerceIn(0, maxVisibleToasts)
        if (visibleIndex == 0) return 0f

        val frontHeight = heights.getHeight(0)
        val direction = if (reverse) -1f else 1f
        return if (expanded) {
            val expandedGap = with(density) { (-16).dp.toPx() }
            var expandedOffset = 0f
            repeat(visibleIndex) {
                expandedOffset += heights.getHeight(0) + expandedGap
            }
            expandedOffset * direction
        } else {
            val baseGap = with(density) { 12.dp.toPx() }
            val progress = visibleIndex.toFloat() / maxVisibleToasts
            val scaleFactor = 1f - (progress * 0.3f)
            val heightDiff =
                if (frontHeight > 0) frontHeight - heights.getHeight(visibleIndex) else 0
            // With a cap of 3, a 12px gap, a 100px front toast and an 80px toast at index 1: (12 +
            // 20) × 0.9 = 28.8, negated when reverse is set.
            val collapsedOffset = (baseGap * visibleIndex) + heightDiff
            collapsedOffset * scaleFactor * direction
        }
    }
}
