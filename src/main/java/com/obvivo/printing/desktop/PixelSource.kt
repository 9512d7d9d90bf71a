/*
 * Read-only pixel grid that the raster encoder reads by coordinate.
 */
package com.obvivo.printing.desktop

interface PixelSource {
    val width: Int
    val height: Int

    fun getPixel(x: Int, y: Int): Int // returns ARGB
}
