package com.app.toast

import androidx.compose.foundation.BorderStroke
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.unit.dp

/** The look of the toast being drawn; the Toaster provides them per toast. */
val LocalBorderStroke = compositionLocalOf { BorderStroke(1.dp, Color.LightGray) }
val LocalBackgroundBrush = compositionLocalOf<Brush> { SolidColor(Color.White) }
val LocalIconTint = compositionLocalOf { Color.Black }

val DefaultCloseButtonSize = 20.dp
