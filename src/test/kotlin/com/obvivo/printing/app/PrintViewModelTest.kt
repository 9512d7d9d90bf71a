/*
 * Runs print paths against a single Koin container that is started once with the program's three
 * modules. The tests read the CUPS printer list, log direct jobs that fail, and check the bytes
 * that a receipt job appends to a file. Both kinds of job run asynchronously, so results are
 * polled for through waitFor.
 */
package com.obvivo.printing.app

import com.obvivo.printing.data.ContentType
import com.obvivo.printing.data.ESCPosSettings
import com.obvivo.printing.data.PrintProtocol
import com.obvivo.printing.data.PrintSettings
import com.obvivo.printing.data.Printer
import com.obvivo.printing.desktop.PrintFileSaver
import com.obvivo.printing.di.coreModule
import com.obvivo.printing.di.dataModule
import com.obvivo.printing.di.uiModule
import com.obvivo.printing.license.LicenseService
import com.obvivo.printing.report.Report
import com.obvivo.printing.repository.PrintRepository
import com.obvivo.printing.repository.PrintSettingsRepository
import com.obvivo.printing.spooler.PrintEngine
import java.io.ByteArrayOutputStream
import java.io.File
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.apache.pdfbox.pdmodel.PDDocument
import org.apache.pdfbox.pdmodel.PDPage
import org.apache.pdfbox.pdmodel.common.PDRectangle
import org.junit.jupiter.api.AfterAll
import org.junit.jupiter.api.BeforeAll
import org.koin.core.Koin
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin

/** Printing through the view model and PrintFileSaver with the program's modules, on the stand-in CUPS queues. */
class PrintViewModelTest {
    companion object {
        private lateinit var koin: Koin
        /**
         * The receipt test reads the bytes that the Receipt queue appends to this file. The
         * directory comes from PRINTER_STUB_DIR and otherwise from /tmp/printer-stubs.
         */
        private val receipt = File(System.getenv("PRINTER_STUB_DIR") ?: "/tmp/printer-stubs", "Receipt.bin")

        @JvmStatic
        @BeforeAll
        fun start() {
            koin = startKoin { modules(coreModule, dataModule, uiModule) }.koin
            koin.get<LicenseService>().refresh() // starts the trial of a fresh install
        }

        @JvmStatic
        @AfterAll
        fun stop() = stopKoin()
    }

    /**
     * The nanosecond suffix keeps the job and report names of each test apart from rows left by
     * earlier runs.
     */
    private val tag = "vm${System.nanoTime()}"

    /**
     * Polls every 250 ms for up to 60 s and returns the first non-null result. If none arrives, it
     * throws with the given description.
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
     * Builds a blank one-page PDF with a 200 by 100 point page.
     */
    private fun pdf(): ByteArray = PDDocument().use { doc ->
        doc.addPage(PDPage(PDRectangle(200f, 100f)))
        ByteArrayOutputStream().also { doc.save(it) }.toByteArray()
    }

    private fun report(settings: PrintSettings) = Report(0, tag, tag, false, settings, null, null, settings.protocol)

    @Test
    fun `the printer list holds the CUPS queues with their state`() = runBlocking {
        // Waits up to 30 s for the first non-empty printer list.
        val printers = withTimeout(30_000) { koin.get<PrintEngine>().observePrinters().first { it.isNotEmpty() } }
        val expected = mapOf("Label" to true, "Offline" to false, "PDF" to true, "Receipt" to true)
        // Only the four expected queues are compared, so other queues on the machine do not fail
        // the test.
        assertEquals(expected, printers.associate { it.name to it.isActive }.filterKeys { it in expected })
    }

    @Test
    fun `a direct job for a printer that does not exist or that refuses it is logged as failed`() = runBlocking {
        // A null remark means only the failed result is checked for that printer.
        for ((printer, remark) in listOf("No such printer" to "Can't find proper printer: No such printer", "Offline" to null)) {
            val settings = PrintSettings(Printer.GenericPrinter(printer), printDirectly = true)
            val name = "$tag-$printer"
            koin.get<PrintSettingsRepository>().saveSettingInTransaction(Report(0, name, name, false, settings, null, null, settings.protocol))
            // join waits for the print call only, and the history row may be written later, so it
            // is polled for.
            koin.get<PrintViewModel>().printBytes(pdf(), name, name, "doc-$name", PrintProtocol.PIXEL, ContentType.PDF).join()
            val log = waitFor("the history row") { koin.get<PrintRepository>().queryRange(0, 50).firstOrNull { it.name == "doc-$name" } }
            // The printer name is the failure message, so a failure shows which case broke.
            assertEquals(false, log.result, printer)
            remark?.let { assertEquals(it, log.remark) }
        }
    }

    @Test
    fun `a PDF for the receipt printer comes out as ESC-POS raster ending with a cut`() = runBlocking {
        // Records the current file length, or 0 when the file is missing, so only this job's bytes
        // are compared.
        val start = if (receipt.exists()) receipt.length() else 0L
        val settings = PrintSettings(Printer.GenericPrinter("Receipt"), ContentType.PDF, PrintProtocol.ESCPOS, escpos = ESCPosSettings())
        PrintFileSaver.savePrintJob(report(settings), pdf(), tag)
        val out = waitFor("the receipt bytes") { receipt.takeIf { it.length() > start }?.readBytes()?.drop(start.toInt()) }
        // The leading four bytes and the trailing three bytes are compared with fixed sequences.
        assertEquals(listOf<Byte>(0x1D, 0x76, 0x30, 0x00), out.take(4))
        assertEquals(listOf<Byte>(0x1D, 0x56, 0x30), out.takeLast(3))
    }
}
