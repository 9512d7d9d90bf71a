/*
 * Renders the PDF-specific print options inside the settings form, in order: pages per sheet,
 * paper size, scale and direct printing. Only the scale option receives the loaded document, which
 * may be null.
 */
package com.obvivo.printing.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import com.obvivo.printing.data.PrintSettings
import io.github.meldatro.form.compose.FormScope
import org.apache.pdfbox.pdmodel.PDDocument

internal class PdfSettingsContent(
    private val selector: FormScope<PrintSettings>,
    private val settings: PrintSettings,
    private val document: PDDocument?,
) {

    @Composable
    operator fun invoke(column: ColumnScope) {
        with(selector) {
            pagesPerSheetOption(settings)
            paperSizeOption(settings)
            scaleOption(document, settings)
            printDirectlyOption(settings)
        }
    }
}
