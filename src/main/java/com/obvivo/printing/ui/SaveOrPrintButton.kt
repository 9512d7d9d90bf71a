package com.obvivo.printing.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import com.obvivo.printing.data.PrintSettings
import com.obvivo.printing.data.Printer
import app.i18n.plural.d_2

@Composable
fun RowScope.SaveOrPrintButton(settings: PrintSettings, i18n: d_2) {
    // The label follows the chosen printer: Save for SaveAsFile, Print for any other.
    if (settings.printer == Printer.SaveAsFile) {
        Text(i18n.a("Save"))
    } else {
        Text(i18n.a("Print"))
    }
}
