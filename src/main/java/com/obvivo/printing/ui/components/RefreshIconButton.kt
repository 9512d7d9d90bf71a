package com.obvivo.printing.ui.components

import androidx.compose.a.a.g_2
import androidx.compose.a.a.p
import androidx.compose.b.c.af
import androidx.compose.d.ay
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
    // The target is never reset; it only grows by 360 per click, so after three clicks it holds
    // 1080.
    var rotationValue by remember { mutableStateOf(0f) }

    val rotation by g_2.a(
        rotationValue,
        p.a(1000)
    )

    Tooltip(
        text = "Refresh"
    ){
        // Each click adds a full turn; the button stays disabled until the spin has finished.
        ay.a(
            {
                rotationValue = rotationValue + 360f
                onClick()
            },
            af.a(
                pointerHoverHand(modifier).graphicsLayer {
                    // Every target is a multiple of 360 degrees, so at rest the icon always looks
                    // the same as it did before the first click.
                    rotationZ = rotation
                },
                Dp(10f)
            ),
            (rotation == rotationValue)
        ) { RefreshIconButtonLambdas.instance.refreshIconLambda() }
    }
}
