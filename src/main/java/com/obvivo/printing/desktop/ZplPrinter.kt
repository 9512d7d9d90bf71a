/*
 * Sends raw bytes as one print job to the service matched to the settings' printer, with the
 * configured copy count and a job name. An IllegalStateException is thrown when no service
 * matches.
 */
package com.obvivo.printing.desktop

import com.obvivo.printing.data.PrintSettings
import java.io.ByteArrayInputStream
import javax.print.DocFlavor
import javax.print.SimpleDoc
import javax.print.attribute.HashPrintRequestAttributeSet
import javax.print.attribute.standard.Copies
import javax.print.attribute.standard.JobName

fun printZpl(
    bytes: ByteArray,
    settings: PrintSettings,
    reportName: String?
) {
    val printService = checkNotNull(PrintSupport.findPrintService(settings.printer)) {
        "Can't find proper printer: ${settings.printer.name}"
    }

    val inputStream = ByteArrayInputStream(bytes)
    // AUTOSENSE lets the print service detect the data format, so the bytes go out unconverted.
    val doc = SimpleDoc(inputStream, DocFlavor.INPUT_STREAM.AUTOSENSE, null)

    val printRequestAttributes = HashPrintRequestAttributeSet().apply {
        this.add(Copies(settings.copies))
        // Without a report name, the job is named "ZPL Print Job".
        this.add(JobName(reportName ?: "ZPL Print Job", null))
    }

    val job = printService.createPrintJob()
    job.print(doc, printRequestAttributes)
}
