package com.app.toast.common

import androidx.compose.runtime.Immutable
import androidx.compose.ui.graphics.Color

/** The colours of one kind of toast. */
@Immutable
data class IconPalette(val background: Color, val content: Color, val border: Color)
