/*
 * Holds one job's raw bytes with its format, names, report and optional PDF document or image;
 * copy replaces only the report, PDF or image and keeps every other field.
 */
package com.obvivo.printing.data

import androidx.compose.ui.graphics.ImageBitmap
import com.obvivo.printing.desktop.DocumentNames
import com.obvivo.printing.report.Report
import org.apache.pdfbox.pdmodel.PDDocument

class PrintJob(
    val data: ByteArray,
    val format: ContentType = ContentType.PDF,
    val docNames: String? = null,
    val reportName: String? = null,
    val reportTitle: String? = null,
    val report: Report,
    val pdfDoc: PDDocument? = null,
    val fileName: String? = null,
    val image: ImageBitmap? = null,
) {
    /**
     * Combines reportTitle with the truncated docNames as "title(names)"; when only one is present
     * it is returned alone, and the result is null when both are null.
     */
    val displayTitle: String?
        get() {
            val title = docNames?.let { names -> DocumentNames.truncate(names, 10) }
            return reportTitle?.let { baseTitle -> if (title != null) "$baseTitle($title)" else baseTitle }
                ?: title
        }

    fun copy(
        report: Report = this.report,
        pdfDoc: PDDocument? = this.pdfDoc,
        image: ImageBitmap? = this.image,
    ): PrintJob = PrintJob(data, format, docNames, reportName, reportTitle, report, pdfDoc, fileName, image)

    /**
     * Leaves out data, format, fileName and image.
     */
    override fun toString(): String =
        "PrintJob(docNames=$docNames, reportName=$reportName, reportTitle=$reportTitle, report=$report, pdfDoc=$pdfDoc)"
}
