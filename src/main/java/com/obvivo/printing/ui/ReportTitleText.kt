/*
 * Passes the literal Report and the given style to cp, skipping translations and needing no x
 * receiver.
 */
package com.obvivo.printing.ui

import androidx.compose.b.c.x
import androidx.compose.d.cp
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.TextStyle

@Composable
internal fun ReportTitleText(style: TextStyle) {
    cp("Report", style = style)
}
