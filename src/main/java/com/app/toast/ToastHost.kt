/*
 * Keeps the measured heights of a toast stack and draws one toast with its enter and exit
 * animations. showToastItem writes each toast's height into a ToastHost through onSizeChanged,
 * keyed by stackIndex, and ToastOffsetCalculator reads those heights back to shift toasts
 * vertically. Dismissal runs in a fixed order: dismissing turns the transition target to hidden,
 * the exit animation plays, and onRemove runs only once the transition has settled hidden.
 */
package com.app.toast

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.Stable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.flow.first

/** Heights of the shown toasts by layout position (0 is the front one), as Compose state. */
@Stable
class ToastHost {
    /**
     * Each change assigns a new map rather than mutating the old one, and that state write is what
     * lets readers see the new heights.
     */
    val heightsState = mutableStateOf<Map<Int, Int>>(emptyMap())

    fun getHeight(index: Int): Int = heightsState.value[index] ?: 0

    fun setHeight(index: Int, height: Int) {
        // Writing only when the height differs avoids a new map, and a state change, on every
        // layout pass that reports the same size.
        if (heightsState.value[index] != height) heightsState.value = heightsState.value + (index to height)
    }

    companion object {
        /**
         * One toast: it slides in, sits scaled and shifted by its place [stackIndex] in the stack (0 is
         * the front), and slides out while [dismissing]; [onRemove] runs once it is gone. [onDismiss]
         * dismisses it. [maxVisibleToasts] toasts show at once; [elevation] is in dp; the shadow colours
         * are Color values; [config] gives the stack offsets; [closeButton] is drawn over the toast.
         * [swipeable] (swipe to dismiss) has no effect on the desktop.
         */
        @Composable
        internal fun showToastItem(
            onDismiss: () -> Unit,
            onRemove: () -> Unit,
            expanded: Boolean,
            stackIndex: Int,
            item: ToastItem,
            dismissing: Boolean,
            maxVisibleToasts: Int,
            widthPolicy: ToastWidth,
            swipeable: Boolean,
            elevation: Float,
            shadowAmbientColor: Long,
            shadowSpotColor: Long,
            clipShape: Shape,
            contentPadding: PaddingValues,
            alignment: Alignment,
            enterMillis: Int,
            exitMillis: Int,
            config: ToastOffsetCalculator,
            heights: ToastHost,
            modifier: Modifier,
            border: BorderStroke,
            background: Brush,
            iconSlot: @Composable (ToastItem) -> Unit,
            messageSlot: @Composable (ToastItem) -> Unit,
            actionSlot: @Composable (ToastItem) -> Unit,
            closeButton: @Composable (BoxScope, ToastItem) -> Unit,
        ) {
            // Starts hidden, so the first composition with dismissing false animates the toast in
            // instead of showing it at once.
            val visibility = remember { MutableTransitionState(false) }
            visibility.targetState = !dismissing
            // Keyed on dismissing: if it turns back to false before the exit ends, the effect is
            // cancelled and onRemove does not run.
            LaunchedEffect(dismissing) {
                if (dismissing) {
                    // Suspends until the transition is idle and hidden, that is, until the exit
                    // animation has finished.
                    snapshotFlow { visibility.isIdle && !visibility.currentState }.first { it }
                    onRemove()
                }
            }
            val fromBottom = VisibleItemsState.isBottomAlignment(alignment)
            // A bottom-aligned stack slides in from below by the toast's own height, and a
            // top-aligned one slides in from above.
            val direction = if (fromBottom) 1 else -1
            AnimatedVisibility(
                visibleState = visibility,
                modifier = modifier
                    .onSizeChanged { heights.setHeight(stackIndex, it.height) }
                    .graphicsLayer {
                        val scale = if (expanded) 1f else config.scaleForIndex(stackIndex)
                        scaleX = scale
                        scaleY = scale
                        translationY = config.offsetForIndex(heights, fromBottom, expanded, stackIndex)
                        // Toasts at stackIndex maxVisibleToasts or beyond stay laid out but are
                        // fully transparent; with 3 visible, index 3 gets alpha 0.
                        alpha = if (stackIndex < maxVisibleToasts) 1f else 0f
                    },
                enter = slideInVertically(tween(enterMillis)) { it * direction } + fadeIn(tween(enterMillis)),
                exit = slideOutVertically(tween(exitMillis)) { it * direction } + fadeOut(tween(exitMillis)),
            ) {
                // The shadow colours arrive as the Long form of a Color's packed value and are
                // turned back into Color here.
                ToastContent(
                    elevation.dp, widthPolicy, clipShape,
                    Color(shadowAmbientColor.toULong()), Color(shadowSpotColor.toULong()),
                    border, background, contentPadding, closeButton, item, actionSlot, iconSlot, messageSlot,
                )
            }
        }
    }
}
