package com.obvivo.printing.ui

import androidx.compose.b.c.p
import androidx.compose.b.x
import androidx.compose.d.aD
import androidx.compose.d.aK
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip

/**
 * Composable lambdas used by the history tab.
 * @property clippedContent Empty element clipped to a theme shape and filled with a theme color
 * @property failedLabel Icon described as "failed"
 */
internal object HistoryTabSingletons {
    /**
     * Kept as one object-level value, so every use shares the same lambda instance.
     */
    val clippedContent: (@Composable () -> Unit) = {
        p.a(
            x.a(
                Modifier.clip(aK.c().a()),
                aK.a().a()
            )
        )
    }

    /**
     * The description stays fixed English; it is not passed through translations.translate.
     */
    val failedLabel: (@Composable () -> Unit) = {
        aD.a(
            imageVector = androidx.compose.c.a.b.a_2.a(androidx.compose.c.a.a_2.b_2.a),
            contentDescription = "failed"
        )
    }
}
