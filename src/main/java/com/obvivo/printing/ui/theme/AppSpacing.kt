package com.obvivo.printing.ui.theme

import androidx.compose.b.g.h
import androidx.compose.material3.Shapes
import androidx.compose.ui.unit.dp

object AppSpacing {

    /**
     * A Material Shapes set whose sizes rise 4 dp per step, from 4 to 20 dp.
     */
    val spacing = Shapes(
        extraSmall = h.a(4.dp),
        small = h.a(8.dp),
        medium = h.a(12.dp),
        large = h.a(16.dp),
        extraLarge = h.a(20.dp)
    )
}
