/*
 * Draws a refresh icon button that spins one full turn per click and cannot be clicked again until
 * the spin ends.
 */
package com.obvivo.printing.ui.components

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.unit.Dp
import com.obvivo.printing.desktop.pointerHoverHand

@Composable
fun RefreshIconButton(onClick: () -> Unit, modifier: Modifier) {
    // Target angle that only grows, so each click's animation starts from where the last one
    // ended.
    var rotationValue by remember { mutableStateOf(0f) }

    val rotation by animateFloatAsState(
        rotationValue,
        tween(1000)
    )

    Tooltip(
        text = "Refresh"
    ){
        // Each click adds a full turn; the button stays disabled until the spin has finished.
        IconButton(
            {
                // From rest at 0, a click sets the target to 360 while rotation is still 0, so
                // enabled turns false until the 1000 ms tween reaches 360. onClick runs at once,
                // not after the spin.
                rotationValue = rotationValue + 360f
                onClick()
            },
            modifier.pointerHoverHand().graphicsLayer {
                    rotationZ = rotation
                }.padding(
                    Dp(10f)
                ),
            (rotation == rotationValue)
        ) { Icon(Icons.Default.Refresh, contentDescription = "Refresh") }
    }
}
