/*
 * Passes the raw value string to cp with no style or translation.
 */
package com.obvivo.printing.ui

import androidx.compose.b.c.x
import androidx.compose.d.cp
import androidx.compose.runtime.Composable

@Composable
internal fun x.SettingsRowValueText(value: String) {
    cp(value)
}
