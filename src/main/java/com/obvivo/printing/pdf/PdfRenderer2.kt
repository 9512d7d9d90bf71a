/*
 * Turns a mixed list of HTML and base64 PDF documents into one named PDF byte array. HTML
 * documents are written to a temporary workspace, each with its own header and footer file cut
 * from the shared header and footer markup, and are rendered together into one output.pdf. That
 * file is loaded with PDFBox, which gets page-number handlers for "{p}" and "{t}", and is saved
 * back to bytes. Any PDF documents are decoded and merged ahead of the HTML result. The workspace
 * is deleted on every exit path.
 */
package com.obvivo.printing.pdf

import com.obvivo.printing.desktop.OperatingSystem
import com.obvivo.printing.desktop.DesktopUtils
import org.apache.pdfbox.Loader
import org.apache.pdfbox.io.MemoryUsageSetting
import org.apache.pdfbox.io.RandomAccessReadBuffer
import org.apache.pdfbox.multipdf.PDFMergerUtility
import org.apache.pdfbox.pdmodel.PDDocument
import org.jsoup.parser.Parser
import org.jsoup.select.Selector
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.nio.file.Files
import java.util.Base64

class PdfRenderer2 {

    private val logger: Logger = LoggerFactory.getLogger(PdfRenderer2::class.java)

    /**
     * Returns the meta name paired with the final bytes; with no documents at all this is the name
     * and an empty array.
     */
    fun renderDocuments(renderData: RenderData): Pair<String, ByteArray> {

        logger.debug("Start rendering PDF documents, a total of ${renderData.documents.size} documents")

        val pdfDocumentList = mutableListOf<Document>()
        val htmlDocumentList = mutableListOf<Document>()

        // Only a content type exactly equal to "pdf" is decoded as base64; every other value, null
        // included, is treated as HTML. Input order is kept within each list.
        renderData.documents.forEach { d ->
            if (d.contentType == "pdf") {
                pdfDocumentList.add(d)
            } else {
                htmlDocumentList.add(d)
            }
        }

        // Everything written for this call lives here, so the finally block can remove it all at
        // once.
        val workspaceFolder = Files.createTempDirectory("pdf_render").toFile()
        try {
            val htmlPdfContent: ByteArray
            if (htmlDocumentList.isNotEmpty()) {

                // Names look like report.body.tmp.0.<random>.html, so the body files of one call
                // never collide.
                val bodyFileList = htmlDocumentList.mapIndexed { index, d ->
                    File.createTempFile(
                        "report.body.tmp.$index.", ".html", workspaceFolder
                    ).apply {
                        writeText(d.content)
                    }
                }

                val outputPdfFile = File(workspaceFolder, "output.pdf")

                // One argument list feeds both parsers, so the same wkhtmltopdf arguments decide
                // both the global settings and the per-page settings.
                val wkhtmltopdfArgs = renderData.meta.wkhtmltopdfArgs ?: listOf()
                val globalSettings = GlobalSettings.fromArgs(wkhtmltopdfArgs)
                val objectSettings = ObjectSettings.fromArgs(wkhtmltopdfArgs)

                logger.debug("Parsed wkhtmltopdf parameters, global: {}, object: {}", globalSettings, objectSettings)

                // 需要使用wkhtmltopdf渲染为PDF文件
                val buildRenderer = {
                    if (DesktopUtils.detectOs() == OperatingSystem.WINDOWS) {
                        HtmlToPdfRenderer(globalSettings)
                    } else {
                        // The path and version are stored on PdfBuilder the first time they are
                        // found and reused by later calls; a missing executable or an unreadable
                        // version ends the render with an IOException.
                        val safeExePath =
                            PdfBuilder.wkhtmltopdfPath ?: WkhtmltopdfLocator.findExecutable()?.also { exePath ->
                                PdfBuilder.wkhtmltopdfPath = exePath
                            } ?: throw IOException("Failed to find wkhtmltopdf executable")
                        val safeVersion =
                            PdfBuilder.wkhtmltopdfVersion ?: WkhtmltopdfLocator.readVersion(safeExePath)?.also { v ->
                                PdfBuilder.wkhtmltopdfVersion = v
                            } ?: throw IOException("Failed to check wkhtmltopdf version")
                        // On non-Windows systems an unpatched build is refused before any
                        // conversion starts.
                        if (!safeVersion.hasPatched) {
                            throw IOException("wkhtmltopdf is not patched")
                        }
                        val converter = WkhtmltopdfConverter(safeExePath)
                        PdfBuilder(globalSettings, converter)
                    }
                }

                val renderer = buildRenderer()

                // Cookies with null values are dropped; the rest are added after any cookies
                // parsed from the arguments.
                val extraCookieList =
                    (renderData.meta.cookies ?: mapOf()).filterValues { v -> v != null }.map { e -> Pair(e.key, e.value!!) }

                bodyFileList.forEachIndexed { index, bodyFile ->
                    val headerHtml = injectHeader(renderData.meta.header ?: "", index)
                    // Header and footer files are named by index, so body 2 gets header_2.html and
                    // footer_2.html.
                    val headerFile = File(workspaceFolder, "header_${index}.html").apply {
                        writeText(headerHtml)
                    }
                    val footerHtml = injectFooter(renderData.meta.footer ?: "", index)
                    val footerFile = File(workspaceFolder, "footer_${index}.html").apply {
                        writeText(footerHtml)
                    }
                    // Each body is queued with its own header and footer paths; the single
                    // convertHtml call below produces the combined output.pdf.
                    renderer.convertUrl(
                        bodyFile.absolutePath,
                        objectSettings.copy(
                            headerHtml = headerFile.absolutePath,
                            footerHtml = footerFile.absolutePath,
                            cookies = objectSettings.cookies + extraCookieList,
                        )
                    )
                }
                renderer.convertHtml(outputPdfFile.absolutePath)
                val pdfDocument: PDDocument
                // The whole output file is read into memory before parsing, so nothing still
                // points into the workspace when it is deleted.
                Loader.loadPDF(RandomAccessReadBuffer(outputPdfFile.readBytes())).apply {
                    pdfDocument = this
                    val placeholderReplacer = PlaceholderReplacer(this)
                    val outlineReader = OutlineReader(this)
                    // When outlineReader finds no range for a page, both handlers fall back to
                    // "1", so such a page shows 1 of 1.
                    placeholderReplacer.register("{p}") { pageIndex ->
                        val splitRange = outlineReader.findRange(pageIndex)
                        (splitRange?.toRelativePage(pageIndex) ?: 1).toString()
                    }
                    placeholderReplacer.register("{t}") { pageIndex ->
                        val splitRange = outlineReader.findRange(pageIndex)
                        (splitRange?.getPageCount() ?: 1).toString()
                    }

                }
                val os = ByteArrayOutputStream()
                pdfDocument.save(os)
                pdfDocument.close()
                htmlPdfContent = os.toByteArray()
            } else {
                htmlPdfContent = byteArrayOf()
            }

            // With only HTML documents, the rendered bytes are returned without merging.
            if (pdfDocumentList.isEmpty()) {
                return renderData.meta.name to htmlPdfContent
            }

            val newPdfContent = pdfDocumentList.map {
                Base64.getDecoder().decode(it.content) // base64文档特殊处理
            }.run {
                // The PDF documents come first and the HTML result last; for example, two PDFs
                // plus HTML merge as [pdf1, pdf2, html].
                if (htmlPdfContent.isEmpty()) {
                    this
                } else {
                    this + listOf(htmlPdfContent)
                }
            }
            return renderData.meta.name to mergePdfs(newPdfContent)
        } finally {
            // Runs after the return values are built, including when rendering throws.
            workspaceFolder.deleteRecursively()
        }
    }

    private fun mergePdfs(pdfs: List<ByteArray>): ByteArray {
        // A single input is returned unchanged, without going through PDFBox.
        if (pdfs.isEmpty()) return byteArrayOf()
        if (pdfs.size == 1) return pdfs[0]

        val mergerUtility = PDFMergerUtility()
        val outputStream = ByteArrayOutputStream()

        // Empty arrays are skipped, so an empty HTML result never reaches the merger.
        pdfs.forEach { pdf ->
            if (pdf.isNotEmpty()) {
                mergerUtility.addSource(RandomAccessReadBuffer(pdf))
            }
        }

        mergerUtility.destinationStream = outputStream
        // The merge is buffered in main memory only, so large inputs grow the heap rather than
        // using temp files.
        mergerUtility.mergeDocuments(MemoryUsageSetting.setupMainMemoryOnly().streamCache)

        return outputStream.toByteArray()
    }

    /**
     * Keeps only the index-th element with class "header". For example, with three such elements
     * and index 1, only the second is moved into #minimal_layout_report_headers. If index is past
     * the end, or that container is absent, no header remains. Scripts and body onload are
     * stripped first.
     */
    private fun injectHeader(headerHtml: String, index: Int): String {
        val doc = Parser.parse(headerHtml, "")
        doc.getElementsByTag("script").forEach { e -> e.remove() }
        doc.getElementsByTag("body").forEach { e -> e.removeAttr("onload") }
        val headerElements = doc.getElementsByClass("header")
        val headerEle = headerElements.toList()
            .getOrNull(index)
        headerElements.forEach { e -> e.remove() }
        headerEle?.let { e ->
            doc.getElementById("minimal_layout_report_headers")?.let { pe ->
                pe.appendChild(e)
            }
        }
        return doc.outerHtml()
    }

    /**
     * Works like injectHeader for ".footer" elements. In the chosen footer, ".page" and ".topage"
     * text becomes "{p}" and "{t}" for the PDF placeholder handlers.
     */
    private fun injectFooter(footerHtml: String, index: Int): String {
        val doc = Parser.parse(footerHtml, "")
        doc.getElementsByTag("script").forEach { e -> e.remove() }
        doc.getElementsByTag("body").forEach { e -> e.removeAttr("onload") }
        val footerElements = doc.getElementsByClass("footer")
        val footerEle = footerElements.toList()
            .getOrNull(index)
        footerElements.forEach { e ->
            e.remove()
        }
        footerEle?.let { e ->
            Selector.select(".page", e).forEach { pe ->
                pe.text("{p}")
                // A strong parent is unwrapped, so its children move up into its place and the
                // placeholder loses the bold wrapper.
                val n = pe.parent()
                if (n?.normalName() == "strong") {
                    pe.parent()?.unwrap()
                }
            }
            Selector.select(".topage", e).forEach { pe ->
                pe.text("{t}")
                val n = pe.parent()
                if (n?.normalName() == "strong") {
                    pe.parent()?.unwrap()
                }
            }
            // The footer is only kept when the document has #minimal_layout_report_footers;
            // otherwise the output has no footer element.
            doc.getElementById("minimal_layout_report_footers")?.let { pe ->
                pe.appendChild(e)
            }
        }
        return doc.outerHtml()
    }
}
