package com.obvivo.printing.pdf

import io.github.oshai.kotlinlogging.KotlinLogging
import java.io.ByteArrayInputStream
import org.apache.pdfbox.pdmodel.font.PDFont
import org.apache.pdfbox.pdmodel.font.PDSimpleFont

/**
 * Converts between text and the byte codes of a [PDFont].
 */
object PdfTextCodec {
    private val logger = KotlinLogging.logger {}

    /**
     * This transforms a ByteArray into a String, reading one code after another
     * and mapping each code to its Unicode text.
     *
     * See PDFont::readCode and PDFont::toUnicode for the specification.
     */
    fun decode(bytes: ByteArray, font: PDFont): String {
        val input = ByteArrayInputStream(bytes)
        val buf = StringBuilder()
        // readCode consumes as many bytes as one code takes in this font, so the loop runs until
        // the stream is empty, not once per byte.
        while (input.available() > 0) {
            // there may not be a character for the given bytes;
            // simple fonts then fall back to the raw code, other fonts skip it
            val nextCode = font.readCode(input)
            val nextChar: String? = font.toUnicode(nextCode) ?:
                if (font is PDSimpleFont) nextCode.toChar().toString() else null
            nextChar?.let{ buf.append(nextChar) }
        }
        return buf.toString()
    }

    /**
     * This transforms a String into the font's byte codes, encoding each character
     * with [PDFont.encode]. If encoding fails, the UTF-8 bytes of the text are returned.
     */
    fun encode(text: String, font: PDFont): ByteArray =
        try {
            buildList {
                for (char in text) {
                    // The codes of each character are joined in order. One character that cannot
                    // be encoded makes the whole text fall back.
                    addAll(font.encode(char.toString()).toList())
                }
            }.toByteArray()
        } catch (e: Exception) {
            logger.debug { "Failed to encode text: ${e.message}" }
            // Kotlin's toByteArray uses UTF-8 by default, so these bytes may not match the font's
            // codes.
            text.toByteArray()
        }
}
