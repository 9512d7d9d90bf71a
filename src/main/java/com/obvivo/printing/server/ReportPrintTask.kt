/*
 * Holds one report's bytes and metadata and hands them to the view model for printing. The view
 * model and repository are resolved through PrintServer only when run executes. A failure is
 * logged and then recorded through the repository rather than passed to the caller.
 */
package com.obvivo.printing.server

import com.obvivo.printing.app.PrintViewModel
import com.obvivo.printing.data.ContentType
import com.obvivo.printing.data.PrintProtocol
import com.obvivo.printing.repository.PrintRepository

@Suppress("LongParameterList")
internal class ReportPrintTask(
    private val data: ByteArray,
    private val reportName: String,
    private val reportTitle: String,
    private val docNames: String,
    private val protocol: PrintProtocol,
    private val contentType: ContentType,
    private val viewModel: Lazy<PrintViewModel>,
    private val printRepository: Lazy<PrintRepository>
) {
    suspend fun run() {
        // Failures from resolving the view model and from printBytes are both caught here, so
        // neither reaches the caller of run.
        try {
            PrintServer.resolveViewModel(viewModel).printBytes(
                data,
                reportName,
                reportTitle,
                docNames,
                protocol,
                contentType
            )
        } catch (e: Throwable) {
            logger.debug(e) { describeFailure(reportTitle) }
            // Passes the document names and title along with the error so the report of the failure
            // can identify the job.
            PrintServer.resolvePrintRepository(printRepository).logError(
                docNames,
                reportTitle,
                e
            )
        }
    }

    private fun describeFailure(reportTitle: String) = "Failed to process report: $reportTitle"
}
