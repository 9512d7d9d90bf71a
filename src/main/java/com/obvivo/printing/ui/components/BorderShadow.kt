/*
 * Wraps caller content in a vertically scrolling column, with a fading strip over the top edge
 * while it can scroll up, one over the bottom edge while it can scroll down, and a scrollbar on
 * the right. One remembered ScrollState drives the column, the scrollbar and both visibility
 * flags. The box's measured height is stored in state after layout and sizes the scrollbar.
 */
package com.obvivo.printing.ui.components

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.VerticalScrollbar
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.rememberScrollbarAdapter
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import androidx.compose.animation.AnimatedVisibility

/**
 * Gradient runs from transparent at the top to black at the given alpha, darkening toward its
 * lower edge.
 */
@Composable
fun TopShadow(alpha: Float = 0.1f, height: Dp = 5.dp) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(height)
            .background(Brush.verticalGradient(listOf(Color.Transparent, Color.Black.copy(alpha = alpha))))
    )
}

/**
 * Reversed gradient, darkest at the top and fading downward.
 */
@Composable
fun BottomShadow(alpha: Float = 0.1f, height: Dp = 5.dp) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(height)
            .background(Brush.verticalGradient(listOf(Color.Black.copy(alpha = alpha), Color.Transparent)))
    )
}

@Composable
fun InnerShadowedColumn(
    modifier: Modifier = Modifier,
    height: Dp = 5.dp,
    content: @Composable ColumnScope.() -> Unit
) {
    val density = LocalDensity.current
    // Starts at zero, so the scrollbar has no height until the first positioning callback reports
    // the box size.
    var boxHeight by remember { mutableStateOf(0.dp) }
    val scrollState = rememberScrollState()
    // derivedStateOf notifies readers only when the boolean flips, not on every scroll offset
    // change.
    val showTopShadow = remember { derivedStateOf { scrollState.isScrollUpAvailable() } }
    val showBottomShadow = remember { derivedStateOf { scrollState.isScrollDownAvailable() } }
    
    Box(
        modifier = modifier.onGloballyPositioned { recordHeight(density, { boxHeight = it }, it) },
        contentAlignment = Alignment.TopStart
    ){
        // Inner Shadows
        AnimatedVisibility(visible = showTopShadow.value, modifier = Modifier.align(Alignment.TopCenter)) {
            BottomShadow(height = height)
        }
        AnimatedVisibility(visible = showBottomShadow.value, modifier = Modifier.align(Alignment.BottomCenter)) {
            TopShadow(height = height)
        }
        
        // Inner Column
        Column(
            modifier = Modifier
                .padding(vertical = height)
                .verticalScroll(scrollState),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            content()
        }
        
        // Scrollbar
        VerticalScrollbar(
            adapter = rememberScrollbarAdapter(scrollState = scrollState),
            modifier = Modifier
                .height(boxHeight)
                .align(Alignment.CenterEnd)
        )
    }
}

/**
 * Converts the pixel height to Dp with the current density before storing it.
 */
private fun recordHeight(density: Density, setHeight: (Dp) -> Unit, it: LayoutCoordinates) {
    with(density) { setHeight(it.size.height.toDp()) }
}

private fun ScrollState.isScrollUpAvailable(): Boolean {
    return value > 0
}

private fun ScrollState.isScrollDownAvailable(): Boolean {
    // maxValue is zero when the content fits, giving false; with maxValue 300, offsets 0 to 299
    // return true and 300 returns false.
    return maxValue > 0 && value < maxValue
}
