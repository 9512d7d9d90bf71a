/*
 * Builds PDF and JSON payloads for the report render test in PrintServerTest, and checks the page
 * ranges of OutlineReader. base64Pdf writes a one-page Helvetica PDF and Base64-encodes it,
 * pdfDocument wraps that in a document entry, and reportJson joins entries into one payload with
 * shared header and footer HTML. pageTexts loads a rendered result and extracts each page's text
 * with whitespace runs collapsed to single spaces, so pages compare as plain strings.
 */
package com.obvivo.printing.pdf

import java.io.ByteArrayOutputStream
import java.util.Base64
import kotlin.test.Test
import kotlin.test.assertEquals
import org.apache.pdfbox.Loader
import org.apache.pdfbox.pdmodel.PDDocument
import org.apache.pdfbox.pdmodel.PDPage
import org.apache.pdfbox.pdmodel.PDPageContentStream
import org.apache.pdfbox.pdmodel.font.PDType1Font
import org.apache.pdfbox.pdmodel.font.Standard14Fonts
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDPageFitDestination
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDDocumentOutline
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem
import org.apache.pdfbox.text.PDFTextStripper

// Payload helpers for the /render/pdf test in server/PrintServerTest

/** Page texts of a PDF, whitespace collapsed. */
fun pageTexts(pdf: ByteArray): List<String> = Loader.loadPDF(pdf).use { doc ->
    (1..doc.numberOfPages).map { n ->
        PDFTextStripper().apply { startPage = n; endPage = n }.getText(doc).split(Regex("\\s+")).filter { it.isNotEmpty() }.joinToString(" ")
    }
}

/** A one-page PDF showing [text], Base64 encoded. */
fun base64Pdf(text: String): String = PDDocument().use { doc ->
    val page = PDPage().also { doc.addPage(it) }
    PDPageContentStream(doc, page).use {
        // PDFBox needs a font set inside the text block before showText, or it throws.
        it.beginText(); it.setFont(PDType1Font(Standard14Fonts.FontName.HELVETICA), 12f)
        // 72 points is one inch in from the left, and 700 lies near the top of the default
        // Letter-sized page.
        it.newLineAtOffset(72f, 700f); it.showText(text); it.endText()
    }
    Base64.getEncoder().encodeToString(ByteArrayOutputStream().also { doc.save(it) }.toByteArray())
}

/** A report payload: one Base64 PDF, then two HTML documents (the first has two pages). */
fun reportJson(vararg documents: String) = """{"meta":{"name":"Orders","model":"sale.order","report_name":"sale.report_order",
 "header":"<html><body><div id=\"minimal_layout_report_headers\"></div><div class=\"header\">Page {p} of {t}</div><div class=\"header\">Page {p} of {t}</div></body></html>",
 "footer":"<html><body><div id=\"minimal_layout_report_footers\"></div><div class=\"footer\">- <strong><span class=\"page\"></span></strong> -</div><div class=\"footer\">- <span class=\"page\"></span> -</div></body></html>"},
 "documents":[${documents.joinToString(",")}]}"""

/**
 * The text is both the entry name and the page text; it goes into the JSON unescaped, so it must
 * hold no quotes or backslashes.
 */
fun pdfDocument(text: String) = """{"name":"$text","content":"${base64Pdf(text)}","content_type":"pdf"}"""
val htmlDocuments = listOf(
    """{"name":"SO1","content":"<html><body><p>Order alpha</p><p style='page-break-before:always'>Lines</p></body></html>","content_type":"html"}""",
    """{"name":"SO2","content":"<html><body><p>Order beta</p></body></html>","content_type":"html"}""",
)

class OutlineReaderTest {
    // Outline entries given as page numbers (0-based) instead of page references
    @Test
    fun outlineRangesFromPageNumberDestinations() = PDDocument().use { doc ->
        repeat(3) { doc.addPage(PDPage()) }
        doc.documentCatalog.documentOutline = PDDocumentOutline().apply {
            mapOf("A" to 0, "B" to 2).forEach { (title, page) ->
                addLast(PDOutlineItem().apply { this.title = title; destination = PDPageFitDestination().apply { pageNumber = page } })
            }
        }
        val reader = OutlineReader(doc)
        // Outline A starts at page 0 and B at page 2 of 3 pages, so pages 0 and 1 fall in A's
        // two-page range and page 2 in B's one-page range.
        assertEquals(listOf("A" to 2, "A" to 2, "B" to 1), (0..2).map { reader.findRange(it)!!.let { r -> r.title to r.getPageCount() } })
    }
}
