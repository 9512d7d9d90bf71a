/*
 * Compose Modifier extensions that give components a hand cursor, hover enter and exit callbacks,
 * clicks without ripple feedback, and drawn borders or an animated indicator. The drawing
 * modifiers paint behind the content with drawBehind and convert Dp sizes to pixels with the
 * current density.
 */
package com.obvivo.printing.desktop

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.input.pointer.PointerIcon
import androidx.compose.ui.input.pointer.onPointerEvent
import androidx.compose.ui.input.pointer.pointerHoverIcon
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp

fun Modifier.pointerHoverHand(): Modifier = pointerHoverIcon(PointerIcon.Hand)

// Sets the callback `onChange` to run when the mouse pointer moves into or out of the component.
@OptIn(ExperimentalComposeUiApi::class)
fun Modifier.onHover(onChange: (hovering: Boolean) -> Unit) = onPointerEvent(PointerEventType.Enter) {
    onChange(true)
}.onPointerEvent(PointerEventType.Exit) {
    onChange(false)
}

// Removes material rounded ripple interaction.
fun Modifier.noRippleClickable(onClick: () -> Unit) = composed {
    // composed lets remember keep one interaction source across recompositions, and a null
    // indication shows no press or hover feedback.
    clickable(
        interactionSource = remember { MutableInteractionSource() },
        indication = null,
        onClick = { onClick() },
    )
}

fun Modifier.topBorder(
    thickness: Dp,
    color: Color,
) = composed {
    // Centring the line at half its width keeps the whole stroke inside the top edge, so a 3px
    // stroke covers y 0 to 3.
    val widthPx = with(LocalDensity.current) { thickness.toPx() }
    drawBehind {
        drawLine(
            color = color,
            start = Offset(x = 0f, y = widthPx / 2),
            end = Offset(x = size.width, y = widthPx / 2),
            strokeWidth = widthPx,
        )
    }
}

fun Modifier.bottomBorder(
    thickness: Dp,
    color: Color,
    horizontalPadding: Dp,
    cornerRadius: Dp,
) = composed {
    drawBehind {
        val stroke = thickness.toPx()
        val padding = horizontalPadding.toPx()
        val corner = cornerRadius.toPx()
        val half = stroke / 2f
        // The padding insets the line from the left and right edges.
        val lineY = size.height - half

        // The rectangle's bottom edge sits on the component's bottom edge, and each side is inset
        // by the padding plus half the stroke. With width 100, stroke 2 and padding 8, it spans x
        // 9 to 91.
        drawRoundRect(
            color = color,
            topLeft = Offset(half + padding, lineY - half),
            size = Size(size.width - stroke - 2 * padding, stroke),
            cornerRadius = CornerRadius(corner),
        )
    }
}

fun Modifier.drawIndicator(
    xOffset: Float,
    width: Int,
    color: Color,
    indicatorHeight: Dp,
    cornerRadius: Dp,
): Modifier = composed {
    // When xOffset changes, indicatorOffset animates from the old value to the new one. On first
    // composition it starts at xOffset with no animation.
    val indicatorOffset by animateFloatAsState(targetValue = xOffset)

    drawBehind {
        val height = indicatorHeight.toPx()
        val corner = cornerRadius.toPx()

        // width is in pixels. The bar is inset by half its height on each side, so offset 40,
        // width 120 and height 4px give x 42 to 158, drawn along the bottom edge.
        drawRoundRect(
            color = color,
            topLeft = Offset(x = indicatorOffset + height / 2, y = (size.height) - height),
            size = Size(
                width = (width - height),
                height = height,
            ),
            cornerRadius = CornerRadius(corner),
        )
    }
}
