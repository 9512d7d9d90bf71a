package com.obvivo.printing.ui.theme

import androidx.compose.material3.Typography

object ThemeDefaults {
    /** Material's default type scale, in the platform's default font. */
    val typography = Typography()
}
