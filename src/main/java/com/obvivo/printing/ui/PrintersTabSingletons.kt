/*
 * Holds three composable lambdas for the printers tab: a clipped background element and two 32 dp
 * status icons that differ only in SVG asset, content description and tint. Each lambda is created
 * once when the object initializes, then reused wherever a no-argument composable slot is
 * expected.
 */
package com.obvivo.printing.ui

import androidx.compose.b.c.aC
import androidx.compose.b.c.p
import androidx.compose.b.x
import androidx.compose.d.aD
import androidx.compose.d.aK
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

/**
 * Composable lambdas used by the printers tab.
 */
internal object PrintersTabSingletons {
    /**
     * Unlike the history tab's version, this modifier chain starts with aC.c before clipping to
     * the theme shape.
     */
    val backgroundSurface: @Composable () -> Unit = {
        p.a(
            x.a(
                aC.c(Modifier).clip(aK.c().a()),
                aK.a().a()
            )
        )
    }

    /**
     * The asset path is resolved through painterResource during composition, so a missing file
     * fails there.
     */
    val activeIcon: @Composable () -> Unit = {
        val painter = painterResource("assets/print-connect.svg")
        aD.a(
            painter = painter,
            contentDescription = "active",
            modifier = aC.c(Modifier, 32.dp),
            tint = aK.a().a()
        )
    }

    /**
     * Same size as activeIcon, but with the disabled asset and aK.a().f() as tint, so the two
     * states differ in both image and color.
     */
    val inactiveIcon: @Composable () -> Unit = {
        val painter = painterResource("assets/print-disabled.svg")
        aD.a(
            painter = painter,
            contentDescription = "inactive",
            modifier = aC.c(Modifier, 32.dp),
            tint = aK.a().f()
        )
    }
}
