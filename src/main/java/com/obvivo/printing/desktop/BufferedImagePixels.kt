/*
 * Adapts a BufferedImage to PixelSource, giving its size and getRGB's packed ARGB value for each
 * pixel.
 */
package com.obvivo.printing.desktop

import java.awt.image.BufferedImage

class BufferedImagePixels(private val image: BufferedImage) : PixelSource {

    override val width: Int
        get() = image.width

    override val height: Int
        get() = image.height

    override fun getPixel(x: Int, y: Int): Int = image.getRGB(x, y)

}
