/*
 * Prints one image payload as IMAGE content through the resolved print view model, passing along
 * the request's printer, protocol and escpos settings. Any Throwable is logged at debug level and
 * recorded in the print repository.
 */
package com.obvivo.printing.server

import com.obvivo.printing.app.PrintViewModel
import com.obvivo.printing.data.ContentType
import com.obvivo.printing.repository.PrintRepository
import kotlin.Lazy

private const val IMG_FAIL = "Failed to process image: "

internal class ImagePrintJob(
    private val imageBytes: ByteArray?,
    private val request: ImagePayload,
    private val viewModel: Lazy<PrintViewModel?>,
    private val printRepository: Lazy<PrintRepository?>,
) {
    suspend fun run() {
        try {
            // The !! sits inside the try, so a null image goes down the same failure path as a
            // print error.
            PrintServer.resolveViewModel(viewModel).printBytes(
                bytes = imageBytes!!,
                reportName = request.reportName,
                title = request.reportTitle,
                identifier = request.docNames,
                printProtocol = request.protocol,
                contentType = ContentType.IMAGE,
                printerName = request.printerName,
                settings = request.escposSettings,
            )
        } catch (e: Throwable) {
            logger.debug(e) { failureMessage(request) }

            PrintServer.resolvePrintRepository(printRepository)
                .logError(request.docNames, request.reportTitle, e)
        }
    }

    /**
     * Appends the report title to IMG_FAIL, so a title of "Invoice" gives "Failed to process
     * image: Invoice".
     */
    private fun failureMessage(req: ImagePayload): String = IMG_FAIL + req.reportTitle
}
