package com.obvivo.printing.pdf

import org.apache.pdfbox.contentstream.operator.Operator
import org.apache.pdfbox.cos.COSArray
import org.apache.pdfbox.cos.COSName
import org.apache.pdfbox.cos.COSString
import org.apache.pdfbox.pdfparser.PDFStreamParser
import org.apache.pdfbox.pdfwriter.ContentStreamWriter
import org.apache.pdfbox.pdmodel.PDDocument
import org.apache.pdfbox.pdmodel.PDPage
import org.apache.pdfbox.pdmodel.common.PDStream
import org.apache.pdfbox.pdmodel.font.PDFont
import org.apache.pdfbox.pdmodel.font.PDType1Font
import org.apache.pdfbox.pdmodel.font.Standard14Fonts

/**
 * Replaces placeholder text in the page content streams of a loaded document. The strings of one
 * text object (BT to ET) are read as one text, so a placeholder drawn glyph by glyph is found too;
 * the replacement goes into the string that holds the placeholder's first character. Where that
 * string's font has no glyphs for the new text (an embedded subset holds only the glyphs the page
 * used), the string is drawn in a standard font of the same size instead.
 */
class PlaceholderReplacer(private val document: PDDocument) {
    /** A string shown by the operator at [operator], in [font] as the operands [fontOperands] of Tf select it. */
    private class Piece(val string: COSString, val font: PDFont, val text: String, val operator: Int, val fontOperands: List<Any>)

    private val fallbackFont = PDType1Font(Standard14Fonts.FontName.HELVETICA)

    /**
     * Replaces [placeholder] on every page at once with what [replacement] gives for the page's
     * 0-based index.
     */
    fun register(placeholder: String, replacement: (Int) -> String) {
        document.pages.forEachIndexed { pageIndex, page ->
            replace(page, placeholder, replacement(pageIndex))
        }
    }

    private fun replace(page: PDPage, placeholder: String, value: String) {
        val tokens = PDFStreamParser(page).parse()
        val operands = mutableListOf<Any>()
        val pieces = mutableListOf<Piece>()
        var font: PDFont? = null
        var fontOperands = listOf<Any>()
        var changed = false
        // The strings to draw in the fallback font, by their operator's index
        val fallback = mutableMapOf<Int, MutableList<Piece>>()
        for ((index, token) in tokens.withIndex()) {
            if (token !is Operator) {
                operands.add(token)
                continue
            }
            when (token.name) {
                "Tf" -> {
                    font = (operands.firstOrNull() as? COSName)?.let { page.resources.getFont(it) }
                    fontOperands = operands.toList()
                }
                "Tj", "TJ", "'", "\"" -> font?.let { f ->
                    operands.flatMap { if (it is COSArray) it.toList() else listOf(it) }
                        .filterIsInstance<COSString>()
                        .forEach { pieces.add(Piece(it, f, PdfTextCodec.decode(it.bytes, f), index, fontOperands)) }
                }
                "ET" -> {
                    changed = replaceIn(pieces, placeholder, value, fallback) || changed
                    pieces.clear()
                }
            }
            operands.clear()
        }
        if (!changed) return
        val out = if (fallback.isEmpty()) tokens else withFallbackFont(tokens, fallback, page.resources.add(fallbackFont))
        val stream = PDStream(document)
        stream.createOutputStream(COSName.FLATE_DECODE).use { ContentStreamWriter(it).writeTokens(out) }
        page.setContents(stream)
    }

    /**
     * The tokens with the font switched to [fallbackName] around each string in [fallback] and back
     * after it; a TJ array that holds such a string is shown an element at a time.
     */
    private fun withFallbackFont(tokens: List<Any>, fallback: Map<Int, List<Piece>>, fallbackName: COSName): List<Any> {
        val out = mutableListOf<Any>()
        var operandsStart = 0
        tokens.forEachIndexed { index, token ->
            if (token !is Operator) return@forEachIndexed
            val operands = tokens.subList(operandsStart, index)
            operandsStart = index + 1
            val pieces = fallback[index]
            if (pieces == null) {
                out.addAll(operands)
                out.add(token)
                return@forEachIndexed
            }
            val fontOperands = pieces.first().fontOperands
            val toFallback = listOf(fallbackName, fontOperands[1], Operator.getOperator("Tf"))
            val back = fontOperands + Operator.getOperator("Tf")
            if (token.name != "TJ") {
                out.addAll(toFallback + operands + token + back)
                return@forEachIndexed
            }
            (operands.first() as COSArray).forEach { element ->
                val shown = listOf(COSArray(listOf(element)), token)
                out.addAll(if (pieces.any { it.string === element }) toFallback + shown + back else shown)
            }
        }
        return out
    }

    private fun replaceIn(pieces: List<Piece>, placeholder: String, value: String, fallback: MutableMap<Int, MutableList<Piece>>): Boolean {
        val text = pieces.joinToString("") { it.text }
        if (!text.contains(placeholder)) return false
        // owner[i] is the piece that holds character i of the text
        val owner = pieces.flatMapIndexed { n, piece -> List(piece.text.length) { n } }
        val texts = pieces.map { StringBuilder() }
        var i = 0
        while (i < text.length) {
            if (text.startsWith(placeholder, i)) {
                texts[owner[i]].append(value)
                i += placeholder.length
            } else {
                texts[owner[i]].append(text[i])
                i++
            }
        }
        pieces.forEachIndexed { n, piece ->
            val newText = texts[n].toString()
            if (newText == piece.text) return@forEachIndexed
            if (runCatching { piece.font.encode(newText) }.isSuccess) {
                piece.string.setValue(PdfTextCodec.encode(newText, piece.font))
            } else {
                piece.string.setValue(fallbackFont.encode(newText))
                fallback.getOrPut(piece.operator) { mutableListOf() } += piece
            }
        }
        return true
    }
}
