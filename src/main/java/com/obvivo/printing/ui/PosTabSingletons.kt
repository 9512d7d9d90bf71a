package com.obvivo.printing.ui

import androidx.compose.b.c.ay
import androidx.compose.d.cp
import androidx.compose.runtime.Composable
import com.obvivo.printing.desktop.translations

/**
 * Composable lambdas used by the POS tab.
 */
internal object PosTabSingletons {
    /**
     * Text composable for the "Change" button.
     */
    val changeButton: @Composable (ay) -> Unit = {
        cp.a(text = translations.translate("Change"))
    }
}
