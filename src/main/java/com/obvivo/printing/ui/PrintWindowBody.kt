/*
 * Lays out the print window's settings column: a header with the title and page count, an error
 * line when status text is set, the settings form filling the spare height, and a footer with the
 * same count.
 */
package com.obvivo.printing.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.obvivo.printing.data.PrintJob
import com.obvivo.printing.data.PrintSettings
import com.obvivo.printing.desktop.PrintSupport
import com.obvivo.printing.report.Report
import org.apache.pdfbox.pdmodel.PDDocument

@Composable
fun PrintWindowBody(title: String?, printJobState: State<PrintJob>, statusText: MutableState<String>) {
    val job: PrintJob = printJobState.value
    val report: Report = job.report
    val pdfDoc: PDDocument? = printJobState.value.pdfDoc
    val settings: PrintSettings = report.settings

    val displayTitle = title ?: ""

    // a single page is assumed until a document is loaded
    val totalPagesForReport = remember(pdfDoc, settings) {
        if (pdfDoc == null) {
            1
        } else {
            // The count is cached by remember and recomputed only when pdfDoc or settings no
            // longer equals its previous key.
            PrintSupport.getTotalPrintCount(settings, pdfDoc)
        }
    }

    Column(
        modifier = Modifier.fillMaxWidth().background(MaterialTheme.colors.background),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        PrintHeader(displayTitle, totalPagesForReport)

        val status = statusText.value
        // An empty string means no error, so the error line is left out entirely.
        if (status.length > 0) {
            ErrorText(status)
        }

        // weight(1f) gives the form the height left over after header and footer.
        SettingsForm(Modifier.weight(1f))
        PrintFooter(totalPagesForReport)
    }
}
