/*
 * Imposes the selected pages of a PDFBox document onto new sheets, several pages per sheet, and
 * turns the result into a printable document, a preview image or AWT print output. buildSheets
 * does the layout. buildDocument repeats its result for each copy, renderPage rasterizes one sheet
 * with it, and PrintablePage calls renderPage for each page the print system asks for. The source
 * document and the print settings are shared by all of these, and the page selection comes from
 * PrintSupport.resolvePageIndexes.
 */
package com.obvivo.printing.pdf

import com.obvivo.printing.data.ColorSpec
import com.obvivo.printing.data.Orientation
import com.obvivo.printing.data.PrintSettings
import com.obvivo.printing.data.ScaleMode
import com.obvivo.printing.desktop.PrintSupport
import java.awt.Graphics
import java.awt.Graphics2D
import java.awt.geom.AffineTransform
import java.awt.image.BufferedImage
import java.awt.print.PageFormat
import java.awt.print.Printable
import kotlin.math.ceil
import kotlin.math.min
import kotlin.math.sqrt
import org.apache.pdfbox.multipdf.LayerUtility
import org.apache.pdfbox.pdmodel.PDDocument
import org.apache.pdfbox.pdmodel.PDPage
import org.apache.pdfbox.pdmodel.common.PDRectangle
import org.apache.pdfbox.rendering.ImageType
import org.apache.pdfbox.rendering.PDFRenderer

class PdfPrintJob(private val document: PDDocument, private val options: PrintSettings) {
    /**
     * This is recomputed on every call, so print asks PrintSupport twice per page, while pageCount
     * below is fixed once at construction.
     */
    private fun pageIndices(): List<Int> = PrintSupport.resolvePageIndexes(options, document)

    val pageCount = pageIndices().size

    fun buildDocument(): PDDocument {
        val target = pageIndices().toIntArray()
        val n = options.copies
        if (n<=0) throw IllegalArgumentException("Number of copies must be positive!")
        val onePass = target.buildSheets()
        // With one copy the imposed document itself is returned, and the caller owns it.
        if (n==1) return onePass      // single copy
        val multiCopies = PDDocument()
        // Whole passes are appended one after another, which gives collated output: three sheets
        // and two copies yield sheets 1, 2, 3, 1, 2, 3.
        for (i in 1..n) {
            for (p in 0 until onePass.numberOfPages)
                multiCopies.importPage(onePass.getPage(p))
        }
        return multiCopies
    }

    private fun IntArray.buildSheets(): PDDocument {
        val newDoc = PDDocument()
        val utility = LayerUtility(newDoc)
        val pagesPerSheet = options.pagesPerSheet

        // Each entry is treated as a sheet number, not a source page, and yields one sheet holding
        // source pages i*pagesPerSheet through (i+1)*pagesPerSheet-1; with 4 per sheet, i=2 places
        // pages 8 to 11.
        for (i in this) {
            // Determine page size
            val pageSize = PrintSupport.getPageSize(options, document)
            // For landscape layout, invert the pageSize
            val targetPageSize = if (options.layout == Orientation.Landscape) {
                PDRectangle(pageSize.height, pageSize.width)
            } else {
                pageSize
            }

            // Determine rows and columns for the grid
            val rows = sqrt(pagesPerSheet.toDouble()).toInt()
            // rows is the floor of the square root and cols covers the rest: 2 per sheet gives a
            // 1x2 grid, 4 gives 2x2 and 6 gives 2x3. Cells are filled row by row from the top
            // left.
            val cols = ceil(pagesPerSheet.toDouble() / rows).toInt()
            val cellWidth = targetPageSize.width / cols
            val cellHeight = targetPageSize.height / rows
            val cellPageSize = PDRectangle(cellWidth, cellHeight)

            // Create a new paged sheet
            val pagesSheet = PDPage(targetPageSize)
            newDoc.addPage(pagesSheet)

            // Map the pages to cells in the grid
            val sheetStartIndex = i * pagesPerSheet
            val sheetEndIndex = (i + 1) * pagesPerSheet
            for ((cellIndex, pageIndex) in (sheetStartIndex until sheetEndIndex).withIndex()) {
                // Cells past the end of the source document stay blank, so the last sheet may be
                // partly empty.
                if (pageIndex < document.numberOfPages) {
                    val nextPageToPlace = document.getPage(pageIndex)
                    val formBox = nextPageToPlace.mediaBox
                    val pageForm = utility.importPageAsForm(document, nextPageToPlace)

                    // Scale is relative to the source media box. Fit takes the smaller of the two
                    // cell ratios to keep the aspect ratio, and any mode other than the two named
                    // ones reads customScale as a percentage.
                    val scaleFactor = when (options.scaleOption) {
                        ScaleMode.FitToPrintable -> min(
                            cellPageSize.width / formBox.width,
                            cellPageSize.height / formBox.height
                        ).toDouble()

                        ScaleMode.ActualSize -> 1.0
                        else -> options.customScale.toDouble() / 100.0
                    }

                    val row = cellIndex / cols
                    val col = cellIndex % cols
                    val xOffset =
                        ((cellWidth) - (formBox.width * scaleFactor)).toDouble() / 2.0
                    val yOffset =
                        ((cellHeight) - (formBox.height * scaleFactor)).toDouble() / 2.0
                    val xPos = col * cellWidth + xOffset
                    // PDF y grows upward, so rows are measured down from the sheet top. For a
                    // 612x792 sheet with two per sheet and a 612x792 page, the scale is 0.5 and
                    // the scaled page is 306x396. yOffset is then 198, and the second cell gets
                    // xPos 306 and yPos 792-198-396 = 198, centred in its cell.
                    val yPos = targetPageSize.height - (row * cellHeight) - yOffset - (formBox.height * scaleFactor)
                    val at = AffineTransform()
                    // Translating before scaling keeps the offsets in sheet units rather than
                    // scaled units.
                    at.translate(xPos, yPos)
                    at.scale(scaleFactor, scaleFactor)
                    utility.appendFormAsLayer(pagesSheet, pageForm, at, "transformer layer: $pageIndex")
                }
            }
        }
        return newDoc
    }

    fun renderPage(pageIndex: Int, scale: Double): BufferedImage {
        // pageIndex is a sheet number, as in buildSheets, and use closes the temporary document
        // once the image is rendered.
        val onePage = intArrayOf(pageIndex).buildSheets()
        return onePage.use {
            val renderer = PDFRenderer(it)
            // Only page 0 exists in the one-sheet document. Color selects RGB, and any other
            // colour spec renders in grayscale.
            renderer.renderImage(
                0, scale.toFloat(),
                if (options.colorSpec == ColorSpec.Color) ImageType.RGB else ImageType.GRAY
            )
        }
    }

    inner class PrintablePage(private val scale: Double) : Printable {
        override fun print(
            graphics: Graphics,
            pageFormat: PageFormat,
            pageIndex: Int,
        ): Int {
            // Use the pageIndex, or if it's not below the number of selected pages, return Printable.NO_SUCH_PAGE.
            if (pageIndex >= pageIndices().size) {
                return Printable.NO_SUCH_PAGE
            }
            // This maps the print system's zero-based page to the selected sheet number.
            val pageToPrint = pageIndices()[pageIndex]
            // Render the page, then scale it to the clip bounds with the Java 2D API.
            val renderedImage = renderPage(pageToPrint, scale)

            val g2: Graphics2D = graphics as Graphics2D
            // The clip is the page format's imageable area; drawing starts at its corner.
            g2.translate(pageFormat.imageableX, pageFormat.imageableY)
            // Width and height are scaled separately to fill the clip, so the image is stretched
            // when its aspect ratio differs from the imageable area.
            val widthScale = g2.clipBounds.width / renderedImage.width.toDouble()
            val heightScale = g2.clipBounds.height / renderedImage.height.toDouble()
            g2.scale(widthScale, heightScale)
            // Finally, the renderedImage  is drawn in the selected area of the graphics context:
            graphics.drawImage(renderedImage, 0, 0, renderedImage.width, renderedImage.height, null)
            // return page exists status
            return Printable.PAGE_EXISTS
        }
    }
}
