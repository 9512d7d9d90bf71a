/*
 * Sends images, PDF pages and cash-drawer pulses to a printer through an ESC/POS writer built on a
 * print-service output stream. The image and PDF paths follow the same steps. They find the
 * configured printer and ESC/POS settings, failing with an exception if either is missing, then
 * rasterise at the configured dot width. After that they feed paper and cut it if the settings ask
 * for a cut. Closing the writer through use ends each job.
 */
package com.obvivo.printing.desktop

import com.obvivo.printing.desktop.PrintSupport.findPrintService
import com.github.anastaciocintra.escpos.EscPos
import com.github.anastaciocintra.output.PrinterOutputStream
import com.obvivo.printing.data.PrintSettings
import java.io.ByteArrayInputStream
import javax.imageio.ImageIO
import javax.print.PrintServiceLookup
import org.apache.pdfbox.Loader
import org.apache.pdfbox.rendering.PDFRenderer

object ReceiptPrinter {
    fun printImage(bytes: ByteArray, printSettings: PrintSettings) {
        // lookup printer
        val printerName = printSettings.printer
        val printer = findPrintService(printerName)
            ?: error("Can't find proper printer: ${printerName.name}")
        val escpos = printSettings.escpos ?: error(translations.translate("ESC/Pos Settings not found!"))

        // ImageIO returns null for formats it cannot read; this becomes an exception before any
        // printer output is opened.
        val image = ImageIO.read(ByteArrayInputStream(bytes)) ?: error("Failed to decode image")

        val pixelSource = BufferedImagePixels(image)

        EscPos(PrinterOutputStream(printer)).use { writer ->
            val rasterData = RasterImageEncoder.toRasterBytes(
                source = pixelSource,
                targetWidth = escpos.width.dots,
            )
            writer.write(rasterData, 0, rasterData.size)

            // feed more lines
            writer.feed(escpos.feedLines)

            if (escpos.cutPaper) {
                writer.cut(EscPos.CutMode.FULL)
            }
        }
    }

    fun printPdf(bytes: ByteArray, printSettings: PrintSettings) {
        // The PDF is opened first, and use closes it even if the printer lookup or page rendering
        // fails.
        Loader.loadPDF(bytes).use { document ->
            val printerName = printSettings.printer
            val printer = findPrintService(printerName)
                ?: error("Can't find proper printer: ${printerName.name}")
            val escpos = printSettings.escpos ?: error(translations.translate("ESC/Pos Settings not found!"))

            val pdfRenderer = PDFRenderer(document)

            EscPos(PrinterOutputStream(printer)).use { writer ->
                for (pageIndex in 0 until document.numberOfPages) {
                    // Render page as image at specified DPI
                    val image = pdfRenderer.renderImageWithDPI(pageIndex, escpos.dpi.toFloat())

                    // print
                    val pixelSource = BufferedImagePixels(image)

                    val rasterData = RasterImageEncoder.toRasterBytes(
                        source = pixelSource,
                        targetWidth = escpos.width.dots,
                    )
                    writer.write(rasterData, 0, rasterData.size)

                    // spacing between pages
                    writer.feed(escpos.feedLines)
                }

                if (escpos.cutPaper) {
                    writer.cut(EscPos.CutMode.FULL)
                }
            }
        }
    }

    fun kickCashDrawer(printerName: String) {
        // Finds the printer by exact name among all print services, not through PrintSettings as
        // the print methods do.
        val service = PrintServiceLookup.lookupPrintServices(null, null)
            .firstOrNull { it.name == printerName }
            ?: error("Can't find printer: $printerName")

        // Table of different cash drawer kick commands
        val drawerCommands = listOf(
            // Common Epson/ESC-POS
            byteArrayOf(0x1B, 0x3D, 0x01),           // ESC = 1
            byteArrayOf(0x1B, 0x70, 0x00, 0x19, 0x19), // ESC p 0 25 25
            byteArrayOf(0x1B, 0x70, 0x01, 0x19, 0x19)  // ESC p 1 25 25
        )

        // The two pulse sequences are written back to back and differ only in their last two
        // bytes.
        EscPos(PrinterOutputStream(service)).use { writer ->
            // ESC p pulses for kicking the cash drawer open
            writer
                .write(0x1B)
                .write(0x70)
                .write(0x00)
                .write(0x37)
                .write(0x79)
            writer
                .write(0x1B)
                .write(0x70)
                .write(0x00)
                .write(0x32)
                .write(0xFA)
        }
    }
}
