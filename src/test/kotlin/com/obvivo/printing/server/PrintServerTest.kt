/*
 * Runs the print server with the program's Koin modules on a free port and drives its HTTP
 * endpoints with a Ktor client. Each test puts a per-instance tag into its report and document
 * names, posts a job, then polls with waitFor until the result shows: a new PDF in the cups-pdf
 * folder, bytes appended to a printer stub file, a history row, or a PrintJobRequested side effect
 * from the view model. Reports saved with printDirectly send jobs straight to a queue; other jobs
 * reach the print window as that side effect. All tests share one server and one Koin, started
 * once, and Koin is stopped after the last test.
 */
package com.obvivo.printing.server

import com.obvivo.printing.desktop.Platform
import com.obvivo.printing.app.PrintViewModel
import com.obvivo.printing.app.SideEffect
import com.obvivo.printing.data.ContentType
import com.obvivo.printing.data.PrintProtocol
import com.obvivo.printing.data.PrintSettings
import com.obvivo.printing.data.Printer
import com.obvivo.printing.di.coreModule
import com.obvivo.printing.di.dataModule
import com.obvivo.printing.di.uiModule
import com.obvivo.printing.license.LicenseService
import com.obvivo.printing.desktop.translations
import com.obvivo.printing.license.currentState
import com.obvivo.printing.pdf.PdfBuilder
import com.obvivo.printing.pdf.htmlDocuments
import com.obvivo.printing.pdf.pageTexts
import com.obvivo.printing.pdf.pdfDocument
import com.obvivo.printing.pdf.reportJson
import com.obvivo.printing.report.Report
import com.obvivo.printing.repository.PrintRepository
import com.obvivo.printing.repository.PrintSettingsRepository
import com.obvivo.printing.settings.SettingsStore
import io.ktor.client.HttpClient
import io.ktor.client.engine.cio.CIO
import io.ktor.client.request.forms.formData
import io.ktor.client.request.forms.submitFormWithBinaryData
import io.ktor.client.request.get
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.ContentType as HttpContentType
import io.ktor.http.Headers
import io.ktor.http.HttpHeaders
import io.ktor.http.contentType
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.ServerSocket
import java.nio.file.Files
import java.util.Base64
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import javax.imageio.ImageIO
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertTrue
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import org.apache.pdfbox.Loader
import org.apache.pdfbox.pdmodel.PDDocument
import org.apache.pdfbox.pdmodel.PDPage
import org.apache.pdfbox.rendering.PDFRenderer
import org.junit.jupiter.api.AfterAll
import org.junit.jupiter.api.BeforeAll
import org.koin.core.Koin
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin

/** The print server, started by its own start() with the program's modules, against the stand-in printers. */
class PrintServerTest {
    companion object {
        private lateinit var koin: Koin
        private lateinit var base: String
        private val client = HttpClient(CIO)
        /**
         * The tests read the bytes sent to the Label and Receipt queues from files in this
         * directory.
         */
        private val stubDir = File(System.getenv("PRINTER_STUB_DIR") ?: "/tmp/printer-stubs")
        /**
         * Read from the HOME environment variable, which the user.home property set below does not
         * change, so it stays at the real home's PDF folder.
         */
        private val pdfOut = File(System.getenv("HOME"), "PDF")

        @JvmStatic
        @BeforeAll
        fun startServer() {
            System.setProperty("user.home", Files.createTempDirectory("server").toString())
            File(Platform.appDataDir).mkdirs() // main() makes it before anything reads the settings
            koin = startKoin { modules(coreModule, dataModule, uiModule) }.koin
            val store = koin.get<SettingsStore>()
            // Binding port 0 lets the OS pick a free port; the socket is closed so the server can
            // bind it.
            val port = ServerSocket(0).use { it.localPort }
            // Stored before PrintServer.start, so the server and the base URL agree on it.
            store.setSettings(store.currentState().copy(port = port))
            koin.get<LicenseService>().refresh() // starts the trial of a fresh install
            PrintServer.start()
            base = "http://127.0.0.1:$port"
        }

        @JvmStatic
        @AfterAll
        fun stop() = stopKoin()
    }

    /**
     * nanoTime makes the tag unique per test instance, so each test finds its own files, rows and
     * side effects among those of earlier tests.
     */
    private val tag = "srv${System.nanoTime()}"
    /**
     * Looked up from Koin on every access.
     */
    private val viewModel get() = koin.get<PrintViewModel>()

    /**
     * Polls probe every 250 ms for up to 60 s, returning its first non-null result and otherwise
     * throwing IllegalStateException naming what.
     */
    private fun <T : Any> waitFor(what: String, probe: () -> T?): T {
        val end = System.currentTimeMillis() + 60_000
        while (System.currentTimeMillis() < end) {
            probe()?.let { return it }
            Thread.sleep(250)
        }
        error("timed out waiting for $what")
    }

    /**
     * Blank pages; only the page count matters to the tests.
     */
    private fun pdf(pages: Int): ByteArray = PDDocument().use { doc ->
        repeat(pages) { doc.addPage(PDPage()) }
        ByteArrayOutputStream().also { doc.save(it) }.toByteArray()
    }

    private fun directReport(printer: String, protocol: PrintProtocol, contentType: ContentType) {
        // printDirectly = true sends jobs for this report name to the given queue without the
        // print window.
        val settings = PrintSettings(Printer.GenericPrinter(printer), contentType, protocol, printDirectly = true)
        koin.get<PrintSettingsRepository>().saveSettingInTransaction(Report(0, tag, tag, false, settings, null, null, protocol))
    }

    /**
     * Multipart POST to /print/<format> for the report named tag; the file part's name ends in the
     * format.
     */
    private suspend fun postFile(format: String, bytes: ByteArray): HttpResponse =
        client.submitFormWithBinaryData("$base/print/$format", formData {
            append("reportName", tag)
            append("reportTitle", "Title $tag")
            append("docNames", "doc-$tag")
            append("file", bytes, Headers.build { append(HttpHeaders.ContentDisposition, "filename=\"f.$format\"") })
        })

    /**
     * A stub file may not exist before its first job.
     */
    private fun File.sizeOrZero() = if (exists()) length() else 0L

    @Test
    fun `printers are listed and a direct PDF job comes out of the PDF queue into the history`() = runBlocking<Unit> {
        val printers = waitFor("the stand-in queues") {
            // The queues may come up after the server, so the list is fetched again until it names
            // Label.
            runBlocking { client.get("$base/printers").bodyAsText() }.takeIf { "\"Label\"" in it }
        }
        assertTrue("\"PDF\"" in printers && "\"Receipt\"" in printers, printers)

        // Files present before the job are excluded, leaving only the new cups-pdf output.
        val before = pdfOut.listFiles().orEmpty().toSet()
        directReport("PDF", PrintProtocol.PIXEL, ContentType.PDF)
        assertEquals(200, postFile("pdf", pdf(2)).status.value)

        val pages = waitFor("the cups-pdf output") {
            // runCatching yields null while a file is still being written and cannot be loaded, so
            // waitFor keeps polling.
            pdfOut.listFiles().orEmpty().filter { it !in before }.firstNotNullOfOrNull { f -> runCatching { Loader.loadPDF(f).use { it.numberOfPages } }.getOrNull() }
        }
        assertEquals(2, pages)
        val log = waitFor("the history row") { koin.get<PrintRepository>().queryRange(0, 50).firstOrNull { it.name == "doc-$tag" } }
        assertEquals(true to 2, log.result to log.pages)
    }

    @Test
    fun `an image sent as a page comes out of the PDF queue as a one-page PDF showing it`() = runBlocking<Unit> {
        directReport("PDF", PrintProtocol.PIXEL, ContentType.IMAGE)
        val before = pdfOut.listFiles().orEmpty().toSet()
        val image = BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB).apply { createGraphics().apply { color = Color.RED; fillRect(0, 0, 60, 40) } }
        val png = ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }
        val body = """{"image":"${Base64.getEncoder().encodeToString(png.toByteArray())}","doc_names":"doc-$tag",""" +
            """"report_name":"$tag","protocol":"PIXEL","printer_name":"PDF"}"""
        client.post("$base/print/img") { contentType(HttpContentType.Application.Json); setBody(body) }

        val page = waitFor("the cups-pdf output") {
            pdfOut.listFiles().orEmpty().filter { it !in before && tag in it.name }.firstNotNullOfOrNull { f ->
                runCatching { Loader.loadPDF(f).use { it.numberOfPages to PDFRenderer(it).renderImage(0) } }.getOrNull()
            }
        }
        assertEquals(1, page.first)
        // Every pixel of the first page, rendered at the default resolution.
        val shown = page.second.run { (0 until width).flatMap { x -> (0 until height).map { y -> Color(getRGB(x, y)) } } }
        // At least one strongly red pixel (red above 200, green below 80) must show the image.
        assertTrue(shown.any { it.red > 200 && it.green < 80 }, "the page holds no red")
        val log = waitFor("the history row") { koin.get<PrintRepository>().queryRange(0, 50).firstOrNull { it.name == "doc-$tag" } }
        // The remark is shown as the message if the row records a failure.
        assertEquals(true, log.result, log.remark)
    }

    @Test
    fun `a job not set to print directly goes to the print window, a zip as one merged PDF`() = runBlocking<Unit> {
        // The collector starts before the upload so the side effect emitted during it is not
        // missed.
        val effect = async {
            withTimeout(30_000) {
                viewModel.container.sideEffectFlow.first { it is SideEffect.PrintJobRequested && it.job.docNames == "doc-$tag" }
            }
        }
        // Two one-page PDFs in a zip; the window's job should hold them as one two-page PDF.
        val zip = ByteArrayOutputStream().also { bytes ->
            ZipOutputStream(bytes).use { z -> listOf("a.pdf", "b.pdf").forEach { z.putNextEntry(ZipEntry(it)); z.write(pdf(1)) } }
        }.toByteArray()
        assertEquals(200, postFile("zip", zip).status.value)
        val job = (effect.await() as SideEffect.PrintJobRequested).job
        assertEquals(2, Loader.loadPDF(job.data).use { it.numberOfPages })
        assertEquals("Title $tag", job.reportTitle)
    }

    @Test
    fun `ZPL reaches the label queue and a Base64 image the receipt queue`() = runBlocking<Unit> {
        val label = File(stubDir, "Label.bin")
        val labelStart = label.sizeOrZero()
        directReport("Label", PrintProtocol.ZPL, ContentType.ZPL)
        postFile("zpl", "^XA^FD$tag^FS^XZ".toByteArray())
        waitFor("the label bytes") { label.takeIf { it.sizeOrZero() > labelStart && tag in it.readText() } }

        val receipt = File(stubDir, "Receipt.bin")
        val receiptStart = receipt.sizeOrZero()
        val png = ByteArrayOutputStream().also { ImageIO.write(BufferedImage(64, 32, BufferedImage.TYPE_INT_RGB), "png", it) }
        // This request names the queue directly, with an empty escpos_settings object and no
        // report_name.
        val body = """{"image":"${Base64.getEncoder().encodeToString(png.toByteArray())}","doc_names":"doc-$tag",""" +
            """"printer_name":"Receipt","escpos_settings":{}}"""
        val answer = client.post("$base/print/img") { contentType(HttpContentType.Application.Json); setBody(body) }
        // The success body is matched with a space after the colon, unlike the error body in the
        // bad-request test.
        assertTrue("\"success\": true" in answer.bodyAsText(), answer.bodyAsText())
        // GS v 0, the ESC/POS raster image command, with mode 0.
        val raster = byteArrayOf(0x1D, 0x76, 0x30, 0x00).toList()
        waitFor<List<Byte>>("the receipt raster") {
            // Only bytes written after receiptStart are searched, through a sliding four-byte
            // window, so output from other tests cannot match.
            receipt.takeIf { it.sizeOrZero() > receiptStart }?.readBytes()?.drop(receiptStart.toInt())
                ?.windowed(4)?.firstOrNull { it == raster }
        }
    }

    @Test
    fun `the cash drawer asks for a printer when none is set and is kicked on the POS printer`() = runBlocking<Unit> {
        // With the pos_receipt setting gone no POS printer is set, so the request opens the
        // printer choice dialog.
        koin.get<PrintSettingsRepository>().deleteSetting("pos_receipt")
        client.post("$base/cashbox/open")
        waitFor("the cash-drawer dialog") { true.takeIf { viewModel.container.stateFlow.value.isSelectCashDrawer } }
        viewModel.closeCashDrawerDialog()

        // Choosing Receipt makes it the POS printer for the next request.
        viewModel.selectPrinter("Receipt")
        val receipt = File(stubDir, "Receipt.bin")
        val start = receipt.sizeOrZero()
        assertEquals(200, client.post("$base/cashbox/open").status.value)
        // ESC p on pin 0 with pulse times 0x37 and 0x79, the ESC/POS drawer kick.
        val kick = byteArrayOf(0x1B, 0x70, 0x00, 0x37, 0x79).toList()
        waitFor<List<Byte>>("the drawer kick") {
            receipt.takeIf { it.sizeOrZero() > start }?.readBytes()?.drop(start.toInt())?.windowed(5)?.firstOrNull { it == kick }
        }
    }

    @Test
    fun `bad requests answer with their errors`() = runBlocking<Unit> {
        val unknown = postFile("doc", pdf(1))
        // doc is not a known format.
        assertEquals(400 to "Invalid format parameter", unknown.status.value to unknown.bodyAsText())
        val missing = client.post("$base/print")
        assertEquals(400 to "Missing format parameter", missing.status.value to missing.bodyAsText())

        val bad = client.post("$base/print/img") {
            contentType(HttpContentType.Application.Json)
            setBody("""{"image":"@@not base64@@","doc_names":"x"}""")
        }
        // Undecodable Base64 answers 500 with a JSON body whose success is false.
        assertEquals(500, bad.status.value)
        assertTrue("\"success\":false" in bad.bodyAsText(), bad.bodyAsText())
    }

    // Needs stubs/ first on PATH: the wkhtmltopdf stand-in is found there as a patched build.
    @Test
    fun `a report of HTML and PDF documents comes out as one PDF with its page numbers, HTML only through a patched wkhtmltopdf`() = runBlocking<Unit> {
        // Posts the report JSON and turns each top-level value into a string without quotes, so
        // true and messages compare as plain text.
        suspend fun render(vararg documents: String) = Json.parseToJsonElement(client.post("$base/render/pdf") {
            contentType(HttpContentType.Application.Json)
            setBody(reportJson(*documents))
        }.bodyAsText()).jsonObject.mapValues { it.value.toString().trim('"') }
        try {
            val effect = async {
                withTimeout(60_000) {
                    // Document names are joined by commas in payload order.
                    viewModel.container.sideEffectFlow.first { it is SideEffect.PrintJobRequested && it.job.docNames == "A$tag,SO1,SO2" }
                }
            }
            assertEquals("true", render(pdfDocument("A$tag"), *htmlDocuments.toTypedArray())["success"])
            val job = (effect.await() as SideEffect.PrintJobRequested).job
            // The PDF entry's one page comes first. SO1's two pages, split at its page break,
            // follow: the first headed Page 1 of 2, the second ending in - 2 -. SO2 comes last as
            // Page 1 of 1 with - 1 -.
            assertEquals(
                listOf("A$tag", "Page 1 of 2 Order alpha", "Lines - 2 -", "Page 1 of 1 Order beta - 1 -"),
                pageTexts(job.data)
            )

            // A missing wkhtmltopdf binary does not stop a report made only of PDF documents.
            PdfBuilder.wkhtmltopdfPath = "/nonexistent/wkhtmltopdf"
            assertEquals("true", render(pdfDocument("B$tag"), pdfDocument("C$tag"))["success"])

            PdfBuilder.wkhtmltopdfPath = "/usr/bin/wkhtmltopdf" // Debian's unpatched build
            PdfBuilder.wkhtmltopdfVersion = null
            val message = "Wkhtmltopdf not found or not using patched QT version. Please ensure wkhtmltopdf is in your PATH."
            // With the unpatched binary an HTML document fails, and the message comes back
            // translated.
            assertEquals(mapOf("success" to "false", "message" to translations.translate(message)), render(htmlDocuments[1]))
        } finally {
            // Both fields are reset whether or not the asserts pass, so later tests in the same
            // JVM see them unset.
            PdfBuilder.wkhtmltopdfPath = null
            PdfBuilder.wkhtmltopdfVersion = null
        }
    }
}
