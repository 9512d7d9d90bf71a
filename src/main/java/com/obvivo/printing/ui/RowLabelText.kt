/*
 * Passes the caller's label text and color to cp unchanged, with no translation step.
 */
package com.obvivo.printing.ui

import androidx.compose.b.c.x
import androidx.compose.d.cp
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

@Composable
internal fun x.SettingsRowLabelText(label: String, color: Color) {
    cp(label, color = color)
}
