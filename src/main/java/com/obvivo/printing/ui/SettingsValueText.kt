/*
 * Passes the display name of the settings' printer to cp; no other field of PrintSettings is read.
 */
package com.obvivo.printing.ui

import androidx.compose.b.c.x
import androidx.compose.d.cp
import androidx.compose.runtime.Composable
import com.obvivo.printing.data.PrintSettings

@Composable
internal fun x.PrintSettingsValueText(settings: PrintSettings) {
    cp(settings.printer.displayName())
}
