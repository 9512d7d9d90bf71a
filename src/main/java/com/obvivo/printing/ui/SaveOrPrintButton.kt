/*
 * Chooses the action button's label from the selected printer: Save when output goes to a file,
 * Print for any other printer, both passed through translation.
 */
package com.obvivo.printing.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import com.obvivo.printing.data.PrintSettings
import com.obvivo.printing.data.Printer
import app.i18n.plural.PluralCatalog

@Composable
fun RowScope.PrintButtonLabel(settings: PrintSettings, i18n: PluralCatalog) {
    if (settings.printer == Printer.SaveAsFile) {
        Text(i18n.translate("Save"))
    } else {
        Text(i18n.translate("Print"))
    }
}
