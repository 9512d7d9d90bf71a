/*
 * Drives the print window's Compose content for single jobs through the Compose UI test API, on
 * the program's Koin modules and the CUPS queues. show builds a PrintPreviewController in the
 * job's Koin scope and renders ScopedPrintWindowContent while the controller is busy; choose and
 * awaitText work its dropdowns and wait for text. After Print, the tests poll the saved report
 * setting, the print history and the queue output for the job's tag.
 */
package com.obvivo.printing.ui

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.ComposeUiTest
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.isPopup
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.runComposeUiTest
import androidx.compose.ui.window.WindowScope
import com.obvivo.printing.app.PrintPreviewController
import com.obvivo.printing.data.CodePage
import com.obvivo.printing.data.ContentType
import com.obvivo.printing.data.ESCPosSettings
import com.obvivo.printing.data.Orientation
import com.obvivo.printing.data.PageFormat
import com.obvivo.printing.data.PaperSize
import com.obvivo.printing.data.PrintJob
import com.obvivo.printing.data.PrintProtocol
import com.obvivo.printing.data.PrintSettings
import com.obvivo.printing.desktop.Platform
import com.obvivo.printing.di.PrintScope
import com.obvivo.printing.di.coreModule
import com.obvivo.printing.di.dataModule
import com.obvivo.printing.di.uiModule
import com.obvivo.printing.report.Report
import com.obvivo.printing.repository.PrintRepository
import com.obvivo.printing.repository.PrintSettingsRepository
import java.awt.Frame
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import javax.imageio.ImageIO
import kotlin.test.Test
import kotlin.test.assertEquals
import org.apache.pdfbox.Loader
import org.apache.pdfbox.pdmodel.PDDocument
import org.apache.pdfbox.pdmodel.PDPage
import org.apache.pdfbox.pdmodel.common.PDRectangle
import org.junit.jupiter.api.AfterAll
import org.junit.jupiter.api.BeforeAll
import org.koin.compose.scope.KoinScope
import org.koin.core.Koin
import org.koin.core.component.getScopeId
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.core.parameter.parametersOf

/** The print window's page (preview, settings form, Print/Cancel) for jobs, on the app's modules and the CUPS stand-ins. */
@OptIn(ExperimentalTestApi::class)
class PrintWindowTest {
    companion object {
        private lateinit var koin: Koin

        @JvmStatic
        @BeforeAll
        fun start() {
            File(Platform.appDataDir).mkdirs() // main() makes it before anything reads the settings
            koin = startKoin { modules(coreModule, dataModule, uiModule) }.koin
        }

        @JvmStatic
        @AfterAll
        fun stop() = stopKoin()
    }

    private val tag = "pw${System.nanoTime()}"
    private val stubs = File(System.getenv("PRINTER_STUB_DIR") ?: "/tmp/printer-stubs")

    /**
     * Document names doc-<tag> and a report named tag let the tests find the history row and the
     * saved setting.
     */
    private fun job(data: ByteArray, settings: PrintSettings) =
        PrintJob(data, settings.contentType, "doc-$tag", tag, tag, Report(0, tag, tag, false, settings, null, null, settings.protocol))

    /** The window's content for [job] as ScopedPrintWindow shows it, in the job's Koin scope. */
    private fun ComposeUiTest.show(job: PrintJob): PrintPreviewController {
        // The job is passed as the controller's parameter, and initialize runs before any content
        // is set.
        val controller = koin.getOrCreateScope<PrintScope>(job.getScopeId()).get<PrintPreviewController> { parametersOf(job) }
        controller.initialize()
        // The content needs a WindowScope, given here by a plain AWT Frame.
        val frame = object : WindowScope { override val window = Frame() }
        setContent {
            KoinScope<PrintScope>(job.getScopeId()) {
                // Content is shown only while the controller is busy, so Cancel removes it.
                if (controller.isBusy()) with(frame) {
                    PrintContainer({}) { ScopedPrintWindowContent(controller, job.displayTitle, remember { mutableStateOf("") }) }
                }
            }
        }
        return controller
    }

    private fun a4Pdf(pages: Int) = PDDocument().use { doc ->
        repeat(pages) { doc.addPage(PDPage(PDRectangle.A4)) }
        ByteArrayOutputStream().also { doc.save(it) }.toByteArray()
    }

    /**
     * Waits up to 20 s for any node with this text.
     */
    private fun ComposeUiTest.awaitText(text: String) = waitUntil(timeoutMillis = 20_000) { onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty() }

    /** Opens the dropdown showing [shown] (a click that only moves the focus is repeated) and picks [item]. */
    private fun ComposeUiTest.choose(shown: String, item: String) {
        // The DropdownList role keeps the match off other nodes with the same text.
        val field = onNode(hasText(shown) and SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.DropdownList))
        field.performScrollTo().performClick()
        if (onAllNodes(isPopup()).fetchSemanticsNodes().isEmpty()) field.performClick()
        awaitText(item)
        // Restricted to the popup, so the field, which may show the same text, is not clicked
        // instead.
        onNode(hasText(item) and hasAnyAncestor(isPopup())).performClick()
    }

    @Test
    fun `a 3-page PDF job is printed to the PDF queue with the chosen settings, which are saved`() = runComposeUiTest {
        // Files older than this are not taken as this job's output.
        val since = System.currentTimeMillis()
        show(job(a4Pdf(3), PrintSettings()))
        // Three A4 pages at the default settings make 3 sheets.
        awaitText("3 Sheets of paper")
        choose("Save As ...", "PDF")
        onNodeWithText("More Settings").performScrollTo().performClick()
        // Two pages per sheet: the 3 pages then fill 2 sheets.
        choose("1", "2")
        choose("All", "Custom")
        // The range counts sheets: 3 pages at 2 per sheet make 2.
        onNode(hasText("e.g. 1-5, 8, 11-13") and hasSetTextAction()).performScrollTo().performTextInput("3")
        awaitText("Invalid page range: limit is 2")
        // An out-of-range page number keeps Print disabled.
        onNodeWithText("Print").assertIsNotEnabled()
        onNode(hasText("3") and hasSetTextAction()).performScrollTo().performTextReplacement("1-2")
        choose("Portrait", "Landscape")
        choose("Auto", "A5")
        // Up raises copies from 1 to 2, so the 2 sheets of range 1-2 print twice: 4 sheets.
        onNodeWithContentDescription("Up").performScrollTo().performClick()
        awaitText("4 Sheets of paper")
        onNodeWithText("Print").performClick()

        val saved = koin.get<PrintSettingsRepository>()
        waitUntil(timeoutMillis = 30_000) { saved.findSetting(tag) != null }
        val settings = saved.findSetting(tag)!!.settings
        // Printer, copies, range, pages per sheet, orientation and paper size are all expected
        // under the report name.
        assertEquals(listOf("PDF", 2, "1-2", 2, Orientation.Landscape, PaperSize.A5),
            listOf(settings.printer.name, settings.copies, settings.customRange, settings.pagesPerSheet, settings.layout, settings.paperSize))
        waitUntil(timeoutMillis = 30_000) { koin.get<PrintRepository>().queryRange(0, 50).any { it.name == "doc-$tag" } }
        val out = File(System.getenv("HOME"), "PDF")
        // cups-pdf writes the file a while after it appears; it holds the 2 sheets (copies and layout go as job attributes).
        fun sheets() = out.listFiles()?.filter { it.lastModified() >= since }?.maxByOrNull { it.lastModified() }
            ?.let { f -> runCatching { Loader.loadPDF(f).use { it.numberOfPages } }.getOrNull() }
        // sheets takes the newest file modified since the test began and stays null while it
        // cannot yet be loaded.
        waitUntil(timeoutMillis = 60_000) { sheets() != null }
        assertEquals(2, sheets())
        // The sheets are A5 (148 x 210 mm), as chosen, not the queue's A4.
        val sheet = out.listFiles()!!.maxBy { it.lastModified() }.let { f -> Loader.loadPDF(f).use { it.getPage(0).mediaBox } }
        // A5 is 148 x 210 mm, that is 419.5 x 595.3 points at 72 per 25.4 mm, rounding to 420 and
        // 595; sorting ignores the landscape turn.
        assertEquals(listOf(420, 595), listOf(sheet.width, sheet.height).map { Math.round(it) }.sorted())
    }

    @Test
    fun `an ESC-POS job shows the receipt settings and prints to the receipt queue`() = runComposeUiTest {
        val receipt = File(stubs, "Receipt.bin")
        // File.length is 0 when the file does not yet exist.
        val before = receipt.length()
        // Wider than either paper, so it is scaled down to the chosen width
        val png = ByteArrayOutputStream().also { ImageIO.write(BufferedImage(1000, 32, BufferedImage.TYPE_INT_RGB), "png", it) }
        show(job(png.toByteArray(), PrintSettings(contentType = ContentType.IMAGE, protocol = PrintProtocol.ESCPOS, escpos = ESCPosSettings())))
        listOf("Width", "Feed Lines", "DPI", "Cut Paper").forEach { awaitText(it) }
        // These fields are opened by clicking their shown value, and the item is picked inside the
        // popup.
        for ((shown, item) in listOf("80mm" to "58mm", "203" to "300")) {
            onNodeWithText(shown).performClick()
            onNode(hasText(item) and hasAnyAncestor(isPopup())).performClick()
        }
        choose("Save As ...", "Receipt")
        onNodeWithText("Print").performClick()
        val history = koin.get<PrintRepository>()
        waitUntil(timeoutMillis = 30_000) { history.queryRange(0, 50).any { it.name == "doc-$tag" } }
        // A null remark means the job was logged without an error.
        assertEquals(null, history.queryRange(0, 50).first { it.name == "doc-$tag" }.remark)
        waitUntil(timeoutMillis = 30_000) { koin.get<PrintSettingsRepository>().findSetting(tag) != null }
        // The chosen 58 mm width and 300 dpi are saved with the report.
        assertEquals(CodePage.WIDTH_58MM to 300, koin.get<PrintSettingsRepository>().findSetting(tag)!!.settings.escpos!!.let { it.width to it.dpi })
        // A raster image (GS v 0) 48 bytes, that is 384 dots, wide: the 58 mm paper
        waitUntil(timeoutMillis = 30_000) {
            // GS v 0 with mode 0, then xL = 48 and xH = 0 giving the width in bytes; only output
            // after the earlier length is searched.
            receipt.readBytes().drop(before.toInt()).windowed(6).any { it == listOf<Byte>(0x1D, 0x76, 0x30, 0, 48, 0) }
        }
    }

    @Test
    fun `one choice of ESC-POS for a PDF job shows the receipt form`() = runComposeUiTest {
        show(job(a4Pdf(1), PrintSettings()))
        onNodeWithText("More Settings").performScrollTo().performClick()
        // Switching the protocol from PDF to ESC/POS is enough to show the receipt fields.
        choose("PDF", "ESC/POS")
        listOf("Width", "Feed Lines", "DPI", "Cut Paper").forEach { awaitText(it) }
    }

    @Test
    fun `Save As stays a destination after a printer was chosen`() = runComposeUiTest {
        show(job(a4Pdf(1), PrintSettings()))
        choose("Save As ...", "PDF")
        awaitText("Print")
        // Picking Save As again after a printer turns the Print button back into Save.
        choose("PDF", "Save As ...")
        awaitText("Save")
    }

    @Test
    fun `the preview shows the last selection of pages changed while it renders them`() = runComposeUiTest {
        // Nine pages of 60 x 80 points, rendered straight into PdfImage without a job.
        val document = PDDocument().apply { repeat(9) { addPage(PDPage(PDRectangle(60f, 80f))) } }
        val settings = mutableStateOf(PrintSettings(pageSpec = PageFormat.Custom))
        val list = LazyListState()
        // With the clock paused, frames advance only when the test asks.
        mainClock.autoAdvance = false
        setContent { PdfImage(document, settings.value, listState = list) }
        // Each change renders a new batch on another thread while the window lays out the list.
        repeat(600) { i ->
            settings.value = settings.value.copy(customRange = listOf("1", "2-9", "4", "5-6,8")[i % 4], pagesPerSheet = 1 + i % 2)
            // One frame per change, with four ranges and 1 or 2 pages per sheet in turn, so
            // changes arrive while earlier batches still render.
            mainClock.advanceTimeByFrame()
        }
        settings.value = settings.value.copy(customRange = "2-3", pagesPerSheet = 1)
        mainClock.autoAdvance = true
        // Only the last selection, range 2-3 at one page per sheet, may remain: two items keyed 1
        // and 2.
        waitUntil(timeoutMillis = 30_000) { list.layoutInfo.visibleItemsInfo.map { it.key } == listOf(1, 2) }
    }

    @Test
    fun `cancel closes the window without printing`() = runComposeUiTest {
        // An empty ZPL job is enough to open the window.
        val controller = show(job(ByteArray(0), PrintSettings(contentType = ContentType.ZPL, protocol = PrintProtocol.ZPL)))
        awaitText("Cancel")
        onNodeWithText("Cancel").performClick()
        // The controller stops being busy once the window closes.
        waitUntil(timeoutMillis = 10_000) { !controller.isBusy() }
        // No setting is saved for the report after a cancel.
        assertEquals(null, koin.get<PrintSettingsRepository>().findSetting(tag))
    }
}
