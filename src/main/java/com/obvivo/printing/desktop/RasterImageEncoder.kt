/*
 * Converts a pixel source into printer raster bytes in three steps: it can trim blank rows below
 * the last inked row, shrinks the image to the target width by bilinear sampling of a grayscale
 * copy, and turns each pixel into one bit. Trimming wraps the source in a shorter view instead of
 * copying its pixels. The output is split into blocks of at most 255 rows, and each block has its
 * own header.
 */
package com.obvivo.printing.desktop

import kotlin.math.ceil
import kotlin.math.min
import okio.Buffer

object RasterImageEncoder {
    internal fun toRasterBytes(
        source: PixelSource,
        targetWidth: Int,
        trimBottom: Boolean = true, // switch to auto-crop/trim blank area below the last painted row
    ): ByteArray {
        val adjustedSource: PixelSource = if (trimBottom) {
            val sw = source.width
            val sh = source.height

            // --- 1) find first painted row from the bottom (dark enough = "ink") ---
            var firstPaintedRow = sh - 1
            for (y in sh - 1 downTo 0) {
                var hasInk = false
                for (x in 0 until sw) {
                    val argb = source.getPixel(x, y)
                    val gray = (0.299 * ((argb shr 16) and 0xFF) +
                            0.587 * ((argb shr 8) and 0xFF) +
                            0.114 * (argb and 0xFF)).toInt()
                    if (gray < 240) { // threshold for "ink". adjust if needed
                        hasInk = true
                        break
                    }
                }
                if (hasInk) {
                    firstPaintedRow = y
                    break
                }
            }

            // If the bottom row has ink, or no row has ink at all, firstPaintedRow stays at sh - 1
            // and the source is used unchanged.
            if (firstPaintedRow == sh - 1) {
                source
            } else {
                val extraPadding = 10 // lines of white space after the last painted row
                // Example: sh = 800 with the lowest ink at row 500 gives 500 + 1 + 10 = 511 rows;
                // the cap keeps the padding from going past the original height.
                val newHeight = (firstPaintedRow + 1 + extraPadding).coerceAtMost(sh)

                object : PixelSource {
                    override val width = sw
                    override val height = newHeight
                    override fun getPixel(x: Int, y: Int): Int = source.getPixel(x, y)
                }
            }
        } else {
            source
        }

        // --- 2) resize to printer width ---
        val origW = adjustedSource.width
        val origH = adjustedSource.height

        // Images are only shrunk, never enlarged, so ratio is at least 1. Example: origW 1000 and
        // targetWidth 576 give a ratio of about 1.736, so origH 1200 becomes newH 691.
        val targetW = if (origW > targetWidth) targetWidth else origW
        val ratio = origW.toDouble() / targetW
        val newW = targetW
        val newH = (origH / ratio).toInt()

        fun toGray(argb: Int): Int {
            val r = (argb shr 16) and 0xFF
            val g = (argb shr 8) and 0xFF
            val b = argb and 0xFF
            return (0.299 * r + 0.587 * g + 0.114 * b).toInt()
        }

        // Gray values for the whole source are computed once, in row-major order, so sampling
        // reads an array instead of calling getPixel again and again.
        val pixels = IntArray(origW * origH) { i ->
            val x = i % origW
            val y = i / origW
            val argb = adjustedSource.getPixel(x, y)
            toGray(argb)
        }

        fun getGrayBilinear(nx: Int, ny: Int): Int {
            val rx = ratio
            val ry = ratio
            // Maps the centre of the output pixel back into source coordinates. For example, nx =
            // 0 with ratio 1.736 gives x = 0.368, which takes about 63% from column 0 and 37% from
            // column 1.
            val x = (nx + 0.5) * rx - 0.5
            val y = (ny + 0.5) * ry - 0.5
            val xFloor = x.toInt().coerceIn(0, origW - 1)
            val yFloor = y.toInt().coerceIn(0, origH - 1)
            // At the right and bottom edges the neighbour is clamped to the last column or row.
            val xCeil = (xFloor + 1).coerceAtMost(origW - 1)
            val yCeil = (yFloor + 1).coerceAtMost(origH - 1)
            val px = x - xFloor
            val py = y - yFloor
            val v00 = getPx(pixels, xFloor, yFloor, origW)
            val v10 = getPx(pixels, xCeil, yFloor, origW)
            val v01 = getPx(pixels, xFloor, yCeil, origW)
            val v11 = getPx(pixels, xCeil, yCeil, origW)
            return (v00 * (1 - px) * (1 - py) + v10 * px * (1 - py) +
                    v01 * (1 - px) * py + v11 * px * py).toInt()
        }

        // Returns 1 (a printed dot) for gray values below 127, and 0 otherwise.
        fun toBinary(v: Int) = if (255 - v > 128) 1 else 0

        // Each row is padded to whole bytes; for example, newW 577 needs 73 bytes.
        val bytesPerLine = ceil(newW / 8.0).toInt()
        val buffer = Buffer()

        val maxSlice = 255
        var offset = 0
        while (offset < newH) {
            // Example: newH 600 is sent as blocks of 255, 255 and 90 rows.
            val sliceH = min(maxSlice, newH - offset)
            val header = byteArrayOf(0x1D, 0x76, 0x30, 0x00)
            buffer.write(header)
            // The header is followed by the width in bytes and the block height, each written as
            // low byte then high byte.
            buffer.writeByte((bytesPerLine and 0xFF))
            buffer.writeByte((bytesPerLine shr 8))
            buffer.writeByte((sliceH and 0xFF))
            buffer.writeByte((sliceH shr 8))

            for (y in 0 until sliceH) {
                var bitPos = 0
                var byteVal = 0

                for (x in 0 until newW) {
                    val gray = getGrayBilinear(x, offset + y)
                    val b = toBinary(gray)
                    // Bits are packed most significant bit first, so the leftmost of every eight
                    // pixels goes into bit 7.
                    byteVal = byteVal or (b shl (7 - bitPos))
                    bitPos++
                    if (bitPos == 8) {
                        buffer.writeByte(byteVal)
                        byteVal = 0
                        bitPos = 0
                    }
                }
                // Writes out a partial last byte with its unused low bits left at 0, so each row
                // is exactly bytesPerLine long.
                if (bitPos != 0) {
                    buffer.writeByte(byteVal)
                }
            }
            offset += sliceH
        }

        return buffer.readByteArray()
    }

    private fun getPx(px: IntArray, x: Int, y: Int, w: Int) = px[y * w + x]
}
