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
    val heightsState = mutableStateOf<Map<Int, Int>>(emptyMap())

    fun getHeight(index: Int): Int = heightsState.value[index] ?: 0

    fun setHeight(index: Int, height: Int) {
        if (heightsState.value[index] != height) heightsState.value = heightsState.value + (index to height)
    }

    companion object {
        /**
         * One toast: it slides in, sits scaled and shifted by its place [kind] in the stack (0 is the
         * front), and slides out while [selected] (dismissing); [secondaryAction] runs once it is gone.
         * [primaryAction] dismisses it. [enabled]: the stack is expanded; [colCount]: how many toasts
         * show at once; [iconBuilder]: width policy; [mapper]: elevation in dp; [colorMain] and
         * [colorIcon]: shadow colours (Color values); [icon]: the stack's alignment;
         * [showProgressIndicator] and [type]: enter and exit time in ms; [config]: stack offsets;
         * [defaults]: toast heights; [textStyle]: border; [headerContent], [bodyContent],
         * [footerContent]: icon, message and action slots; [slotContent]: drawn over the toast (close
         * button). [trailingIconDesign] (swipe to dismiss) has no effect on the desktop.
         */
        @Composable
        internal fun showToastItem(
            primaryAction: () -> Unit,
            secondaryAction: () -> Unit,
            enabled: Boolean,
            kind: Int,
            item: ToastItem,
            selected: Boolean,
            colCount: Int,
            iconBuilder: ToastWidth,
            trailingIconDesign: Boolean,
            mapper: Float,
            colorMain: Long,
            colorIcon: Long,
            clipShape: Shape,
            paddingDesign: PaddingValues,
            icon: Alignment,
            showProgressIndicator: Int,
            type: Int,
            config: ToastOffsetCalculator,
            defaults: ToastHost,
            modifier: Modifier,
            textStyle: BorderStroke,
            background: Brush,
            headerContent: @Composable (ToastItem) -> Unit,
            bodyContent: @Composable (ToastItem) -> Unit,
            footerContent: @Composable (ToastItem) -> Unit,
            slotContent: @Composable (BoxScope, ToastItem) -> Unit,
        ) {
            val visibility = remember { MutableTransitionState(false) }
            visibility.targetState = !selected
            LaunchedEffect(selected) {
                if (selected) {
                    snapshotFlow { visibility.isIdle && !visibility.currentState }.first { it }
                    secondaryAction()
                }
            }
            val fromBottom = VisibleItemsState.isBottomAlignment(icon)
            val direction = if (fromBottom) 1 else -1
            AnimatedVisibility(
                visibleState = visibility,
                modifier = modifier
                    .onSizeChanged { defaults.setHeight(kind, it.height) }
                    .graphicsLayer {
                        val scale = if (enabled) 1f else config.scaleForIndex(kind)
                        scaleX = scale
                        scaleY = scale
                        translationY = config.offsetForIndex(defaults, fromBottom, enabled, kind)
                        alpha = if (kind < colCount) 1f else 0f
                    },
                enter = slideInVertically(tween(showProgressIndicator)) { it * direction } + fadeIn(tween(showProgressIndicator)),
                exit = slideOutVertically(tween(type)) { it * direction } + fadeOut(tween(type)),
            ) {
                ToastContent(
                    mapper.dp, iconBuilder, clipShape, Color(colorMain.toULong()), Color(colorIcon.toULong()),
                    textStyle, background, paddingDesign, slotContent, item, footerContent, headerContent, bodyContent,
                )
            }
        }
    }
}
