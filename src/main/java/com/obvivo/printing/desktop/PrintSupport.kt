/*
 * Turns print settings into page geometry and page selections for a PDFBox document, and queries
 * Java Print Service printers. resolvePageIndexes converts the page count into a sheet count using
 * pagesPerSheet. selectPages then expands All, Odd, Even or a parsed custom range over that count,
 * and getTotalPrintCount multiplies the selection by copies.
 */
package com.obvivo.printing.desktop

import com.obvivo.printing.data.PageFormat
import com.obvivo.printing.data.PaperSize
import com.obvivo.printing.data.PrintSettings
import com.obvivo.printing.data.Printer
import com.obvivo.printing.desktop.PrintSupport.findPrintService
import io.github.oshai.kotlinlogging.KotlinLogging
import javax.print.PrintService
import javax.print.PrintServiceLookup
import javax.print.attribute.standard.ColorSupported
import kotlin.math.ceil
import org.apache.pdfbox.pdmodel.PDDocument
import org.apache.pdfbox.pdmodel.common.PDRectangle

private val logger = KotlinLogging.logger {}

object PrintSupport {
    /**
     * Compares exact names against every service the lookup reports. It returns null when none
     * matches and the first match when names repeat.
     */
    fun findPrintService(printer: Printer): PrintService? = PrintServiceLookup.lookupPrintServices(null, null).find { it.name == printer.name }

    // Sizes are in millimetres; 2.8346457 converts them to PDF points.
    fun getPageSize(printSettings: PrintSettings, document: PDDocument): PDRectangle = when (printSettings.paperSize) {
        PaperSize.Custom -> PDRectangle(
            printSettings.customSize.width * 2.8346457f,
            printSettings.customSize.height * 2.8346457f
        )

        // AUTO takes the first page's media box, so getPage(0) throws on a document with no pages.
        PaperSize.AUTO -> document.getPage(0).mediaBox
        else -> PDRectangle(
            printSettings.paperSize.size!!.width * 2.8346457f,
            printSettings.paperSize.size!!.height * 2.8346457f
        )
    }

    /**
     * Example: 5 selected indexes with copies = 2 give 10, while an invalid custom range gives 0
     * because the selection falls back to empty.
     */
    fun getTotalPrintCount(printSettings: PrintSettings, document: PDDocument): Int = printSettings.run {
        resolvePageIndexes(this, document).size * copies
    }

    fun resolvePageIndexes(printSettings: PrintSettings, document: PDDocument): List<Int> {
        // The sheet count is rounded up: 7 pages at 2 per sheet gives ceil(3.5) = 4, so indexes
        // 0..3. Any exception thrown during selection yields an empty list.
        val logicalPageCount = ceil(document.numberOfPages.toDouble() / printSettings.pagesPerSheet).toInt()
        return runCatching {
            selectPages(
                totalPages = logicalPageCount,
                pageSpec = printSettings.pageSpec,
                customRange = printSettings.customRange
            )
        }.getOrDefault(emptyList())
    }

    fun selectPages(
        totalPages: Int,
        pageSpec: PageFormat,
        customRange: String
    ): List<Int> = when (pageSpec) {
        PageFormat.All -> (0 until totalPages).toList()
        // Indexes are zero-based, so for 5 sheets Odd gives 0, 2, 4 (pages 1, 3, 5 to the user)
        // and Even gives 1, 3.
        PageFormat.Odd -> (0 until totalPages step 2).toList()
        PageFormat.Even -> (1 until totalPages step 2).toList()
        // Custom specs are one-based and sorted, so after subtracting 1 only the first and last
        // values need bound checks. An empty spec makes first() throw NoSuchElementException.
        PageFormat.Custom -> parsePageRanges(customRange).map { it - 1 }.also { indexes ->
            if (indexes.first() < 0) throw IllegalArgumentException(translator.translate("Can't be less than 0"))
            require(indexes.last() < totalPages) {
                translations.format("Invalid page range: limit is {{maxPages}}", "maxPages" to "$totalPages")
            }
        }
    }

    private fun parsePageRanges(spec: String): List<Int> {
        // A set drops duplicates, so "1-3,2" yields 1, 2, 3.
        val pages = mutableSetOf<Int>()
        spec.split(",")
            .map { it.trim() }
            .filter { it.isNotEmpty() }
            .forEach { part ->
                if (part.contains("-")) {
                    val range = part.split("-")
                    require(range.size == 2) { "Invalid range format: '$part'" }
                    val start = range[0].toIntOrNull()
                    val end = range[1].toIntOrNull()
                    require(start != null && end != null && start <= end) { "Invalid range: '$part'" }
                    pages.addAll(start..end)
                } else {
                    pages.add(part.toIntOrNull() ?: throw IllegalArgumentException("Invalid number: '$part'"))
                }
            }
        return pages.sorted()
    }
}

/**
 * SaveAsFile always counts as colour-capable. A printer with no matching service, or with no
 * ColorSupported attribute, gives false.
 */
fun isColorSupported(printer: Printer): Boolean = when (printer) {
    Printer.SaveAsFile -> true
    is Printer.GenericPrinter -> findPrintService(printer)
        ?.getAttributes()
        ?.get(ColorSupported::class.java) == ColorSupported.SUPPORTED
}

fun <R> mapPagesSafely(
    start: Int,
    total: Int,
    maxCount: Int = 3,
    block: (Int) -> R
): List<R> = (start until (start + minOf(maxCount, total - start))).mapNotNull {
    runCatching { block(it) }
        .onFailure { error -> logger.error(error) { error.message } }
        .getOrNull()
}
