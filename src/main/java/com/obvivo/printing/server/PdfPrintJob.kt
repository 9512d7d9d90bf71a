/*
 * Each run prints with the PIXEL protocol and PDF content type, uses the file name as the title,
 * and uses the comma-joined renderData document names as the identifier. The error record reuses
 * that joined string and the file name, so a failure can be matched to its print.
 */
package com.obvivo.printing.server

import com.obvivo.printing.app.PrintViewModel
import com.obvivo.printing.data.ContentType
import com.obvivo.printing.data.PrintProtocol
import com.obvivo.printing.pdf.RenderData
import com.obvivo.printing.repository.PrintRepository
import kotlin.Lazy

// Wraps a single PDF print job. Sends the PDF bytes to the print view model
// and records the failure in the repository if printing throws.

internal class PdfPrintJob(
    private val pdfBytes: ByteArray,
    private val renderData: RenderData,
    private val fileName: String,
    private val viewModel: Lazy<PrintViewModel?>,
    private val printRepository: Lazy<PrintRepository?>,
) {
    suspend fun run() {
        try {
            // Documents named a and b yield the identifier "a,b".
            PrintServer.resolveViewModel(viewModel).printBytes(
                bytes = pdfBytes,
                reportName = renderData.meta.reportName,
                title = fileName,
                identifier = renderData.documents.joinToString(",") { it.name },
                printProtocol = PrintProtocol.PIXEL,
                contentType = ContentType.PDF,
            )
        } catch (e: Throwable) {
            logger.debug(e) { "PDF printing failed: ${e.message}" }

            // The repository is resolved only on this failure path.
            PrintServer.resolvePrintRepository(printRepository).logError(
                renderData.documents.joinToString(",") { it.name },
                fileName,
                e,
            )
        }
    }
}
