/*
 * Builds a 30dp rounded, colored header row that shows the caller's content followed by a dropdown
 * arrow. Hovering the row writes true or false into the caller's hoveredState through StateWriter.
 * isExpanded is only read, to set the arrow's target angle, and animateFloatAsState eases the
 * arrow between 0 and 180 degrees. The class keeps no state of its own: both MutableStates belong
 * to the caller, and nothing here writes isExpanded.
 */
package com.obvivo.printing.ui.components

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.obvivo.printing.desktop.onHover
import com.obvivo.printing.desktop.pointerHoverHand

/**
 * Dropdown header driven by hover. Hover writes hoveredState, while the arrow reads isExpanded.
 */
internal class DropdownMenuContent(
    private val color: Color,
    private val hoveredState: MutableState<Boolean>,
    private val isExpanded: MutableState<Boolean>
) {
    /**
     * Passes the write on to StateWriter.setExpanded, which assigns any Boolean state it is given,
     * so hover changes go through the same setter as expanded changes.
     */
    private fun setStateValue(state: MutableState<Boolean>, value: Boolean) {
        StateWriter.setExpanded(state, value)
    }

    /**
     * Calling an instance like a function composes the header. Because clip comes before
     * background, the fill is cut to MaterialTheme.shapes.small's rounded corners. Reading
     * isExpanded.value here means any change to it recomposes this scope.
     */
    @Composable
    operator fun invoke(content: @Composable () -> Unit) {
        // The Boolean from onHover is passed straight to hoveredState on every hover change.
        Row(
            modifier = Modifier.height(30.dp)
                .pointerHoverHand()
                .clip(MaterialTheme.shapes.small)
                .background(color = color)
                .onHover { setStateValue(hoveredState, it) },
            verticalAlignment = Alignment.CenterVertically
        ) {
            // With propagateMinConstraints false, the content is measured at its own size instead
            // of being stretched to the Box's minimum. The Row, not the TopStart alignment,
            // centers it vertically.
            Box(
                modifier = Modifier.padding(horizontal = 5.dp),
                propagateMinConstraints = false,
                contentAlignment = Alignment.TopStart
            ) {
                // The content comes first in the Row, so it always sits to the left of the arrow.
                content()
            }
            // The arrow turns upside down while the menu is expanded
            val currentRotation = animateFloatAsState(if (isExpanded.value) 180f else 0f)
            // The arrow rotates about its center. Halfway through the animation, at about 90
            // degrees, it points sideways.
            Icon(
                imageVector = Icons.Default.ArrowDropDown,
                contentDescription = "Dropdown Arrow",
                modifier = Modifier.rotate(currentRotation.value)
            )
        }
    }
}

/** The one place a dropdown's expanded state is written. */
internal object StateWriter {
    /**
     * Assigns the value as given, without comparing it to the current one. Any
     * MutableState<Boolean> is accepted, including a hover flag.
     */
    fun setExpanded(state: MutableState<Boolean>, value: Boolean) {
        state.value = value
    }
}
