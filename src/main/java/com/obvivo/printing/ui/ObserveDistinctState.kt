/*
 * Watches the controller's state flow and passes a print job to DocumentCollector only when its
 * PDF document differs from the previous job's.
 */
package com.obvivo.printing.ui

import com.obvivo.printing.app.PrintPreviewController
import com.obvivo.printing.data.PrintJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.distinctUntilChanged

internal class ObserveDistinctState(
    private val model: PrintPreviewController,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        model.container.stateFlow
            .distinctUntilChanged(::hasSameValue) // Only react when the PDF document changes.
            .collect(DocumentCollector(model))
    }

    /**
     * Only pdfDoc is compared, so jobs that differ elsewhere count as the same.
     */
    private fun hasSameValue(previous: PrintJob, current: PrintJob) =
        previous.pdfDoc == current.pdfDoc
}
