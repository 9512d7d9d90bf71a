/*
 * Top-level helpers that count, print, save, build and merge PDFs with PDFBox and the Java print
 * API. Each function that takes PDF bytes loads them itself with Loader.loadPDF and closes the
 * document through use, so no state is shared between calls. printPdf turns the settings into
 * print-request attributes and hands page drawing to PdfPrintJob's PrintablePage, scaled to the
 * printer's resolution, while savePdf writes the document that PdfPrintJob builds. imageToPdf
 * wraps one image in a single-page PDF, and mergePdfZip joins the PDF entries of a zip archive on
 * the IO dispatcher.
 */
package com.obvivo.printing.desktop

import com.obvivo.printing.desktop.DesktopUtils.fitPathLength
import com.obvivo.printing.AppLogger
import com.obvivo.printing.data.Orientation
import com.obvivo.printing.data.PrintSettings
import com.obvivo.printing.pdf.PdfPrintJob
import java.awt.print.PrinterException
import java.awt.print.PrinterJob
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream
import javax.imageio.ImageIO
import javax.print.attribute.HashPrintRequestAttributeSet
import javax.print.attribute.ResolutionSyntax
import javax.print.attribute.standard.Copies
import javax.print.attribute.standard.MediaPrintableArea
import javax.print.attribute.standard.MediaSize
import javax.print.attribute.standard.OrientationRequested
import javax.print.attribute.standard.PrinterResolution
import javax.print.attribute.standard.Sides
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.apache.pdfbox.Loader
import org.apache.pdfbox.io.RandomAccessReadBuffer
import org.apache.pdfbox.multipdf.PDFMergerUtility
import org.apache.pdfbox.pdmodel.PDDocument
import org.apache.pdfbox.pdmodel.PDPage
import org.apache.pdfbox.pdmodel.PDPageContentStream
import org.apache.pdfbox.pdmodel.common.PDRectangle
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject

/**
 * Loads the PDF only so that PrintSupport can count the pages these settings will print, then
 * closes it.
 */
fun pageCount(
	bytes: ByteArray,
	printSettings: PrintSettings,
): Int =
	Loader.loadPDF(bytes).use { pdf ->
		PrintSupport.getTotalPrintCount(printSettings, pdf)
	}

@Throws(PrinterException::class, IOException::class)
@Suppress("DEPRECATION")
fun printPdf(
	bytes: ByteArray,
	title: String?,
	printSettings: PrintSettings,
) {
	Loader.loadPDF(bytes).use { pdf ->
		val printService = PrintSupport.findPrintService(printSettings.printer) ?: error("Can't find proper printer: ${printSettings.printer.name}")
		val printerJob = PrinterJob.getPrinterJob()
		printerJob.printService = printService
		// A null title falls back to the application name.
		printerJob.jobName = title ?: Platform.appName
		val pageSize = PrintSupport.getPageSize(printSettings, pdf)
		// Convert points to millimetres (72 / 25.4 points per millimetre)
		val pageWidth = pageSize.width / 2.8346457f
		val pageHeight = pageSize.height / 2.8346457f
		// The printable area starts at the origin and spans the whole page, so no margin is
		// requested; a 595 x 842 point page gives about 209.9 x 297.0 mm.
		val mediaPrintableArea =
			MediaPrintableArea(
				0f,
				0f,
				pageWidth,
				pageHeight,
				MediaPrintableArea.MM,
			)
		val orientationRequested =
			when (printSettings.layout) {
				Orientation.Portrait -> OrientationRequested.PORTRAIT
				Orientation.Landscape -> OrientationRequested.LANDSCAPE
			}
		val attributeSet =
			HashPrintRequestAttributeSet().apply {
				add(mediaPrintableArea)
				// The sheet of the chosen size (the nearest standard one); without it the queue's own is used.
				MediaSize.findMedia(minOf(pageWidth, pageHeight), maxOf(pageWidth, pageHeight), MediaSize.MM)?.let { add(it) }
				// Single-sided output is always requested, whatever the printer supports.
				add(Sides.ONE_SIDED)
				add(Copies(printSettings.copies))
				add(orientationRequested)
			}
		val resolution =
			printService.getDefaultAttributeValue(PrinterResolution::class.java) as? PrinterResolution
		// Fall back to 300 dpi when the printer reports no default resolution
		val dpi = resolution?.getCrossFeedResolution(ResolutionSyntax.DPI) ?: 300
		// 300 dpi gives 300 / 72 = 4.1667.
		val scale = dpi / 72.0
		// The scale is derived from the printer's cross-feed resolution.
		val printableAdapter = PdfPrintJob(pdf, printSettings).PrintablePage(scale)
		printerJob.setPrintable(printableAdapter)
		// Print failures are logged and rethrown, so the caller sees them.
		runCatching {
			printerJob.print(attributeSet)
		}.onFailure {
			AppLogger.getLogger().error(it.message)
		}.getOrThrow()
	}
}

fun savePdf(
	bytes: ByteArray,
	printSettings: PrintSettings,
	saveFile: String,
) {
	// The adjusted path from fitPathLength is what gets saved; the saveFile string is not used
	// after this.
	val correctSaveFile = fitPathLength(saveFile)
	Loader.loadPDF(bytes).use { pdf ->
		PdfPrintJob(pdf, printSettings).buildDocument().use { outputPdf ->
			outputPdf.save(correctSaveFile)
		}
	}
}

fun imageToPdf(imageData: ByteArray): ByteArray {
	// The image is decoded only for its pixel size; the raw bytes are embedded below.
	val bufferedImage = ImageIO.read(imageData.inputStream())
	return PDDocument().use { document ->
		val width = bufferedImage.width.toFloat()
		val height = bufferedImage.height.toFloat()

		// One pixel maps to one point, so an 800 x 600 image gives an 800 x 600 point page.
		val page = PDPage(PDRectangle(width, height))
		document.addPage(page)

		// Create an image object from the raw image bytes
		val pdImage = PDImageXObject.createFromByteArray(document, imageData, "image")

		// Draw the image onto the page
		PDPageContentStream(document, page).use { contentStream ->
			contentStream.drawImage(pdImage, 0f, 0f, width, height)
		}
		ByteArrayOutputStream()
			.apply { document.save(this) }
			.toByteArray()
	}
}

suspend fun mergePdfZip(zipBytes: ByteArray): ByteArray =
	withContext(Dispatchers.IO) {
		ByteArrayOutputStream().use { outputStream ->
			val pdfMerger =
				PDFMergerUtility().apply {
					// The merged result goes into this in-memory stream, which is read back after
					// merging.
					destinationStream = outputStream
				}
			// Entries are added in zip order, so the merged pages follow the archive's order, and
			// entries that are not PDFs are skipped.
			ZipInputStream(zipBytes.inputStream()).use { zipInputStream ->
				generateSequence { zipInputStream.nextEntry }
					.filter { it.isPdfEntry() }
					.forEach { pdfMerger.addSource(RandomAccessReadBuffer(zipInputStream)) }
			}
			// Merging runs only after the zip stream is closed, using the stream cache from
			// MemorySettings.
			pdfMerger.mergeDocuments(MemorySettings.mainMemorySetting.streamCache)
			outputStream.toByteArray()
		}
	}

/**
 * The match ignores case, so both a.pdf and A.PDF count.
 */
private fun ZipEntry.isPdfEntry(): Boolean = name.endsWith(".pdf", true)
