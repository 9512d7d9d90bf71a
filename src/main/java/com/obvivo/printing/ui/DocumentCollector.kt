/*
 * Copies the PDF document of each collected print job into the controller's document field.
 */
package com.obvivo.printing.ui

import com.obvivo.printing.app.PrintPreviewController
import com.obvivo.printing.data.PrintJob
import kotlinx.coroutines.flow.FlowCollector

internal class DocumentCollector(
    private val model: PrintPreviewController
) : FlowCollector<PrintJob> {
    override suspend fun emit(value: PrintJob) {
        model.documentField.value = value.pdfDoc
    }
}
