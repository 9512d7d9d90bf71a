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

/**
 * Replaces placeholder text in the page content streams of a loaded document. The strings of one
 * text object (BT to ET) are read as one text, so a placeholder drawn glyph by glyph is found too;
 * the replacement goes into the string that holds the placeholder's first character.
 */
class PlaceholderReplacer(private val document: PDDocument) {
    private class Piece(val string: COSString, val font: PDFont, val text: String)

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
        var changed = false
        for (token in tokens) {
            if (token !is Operator) {
                operands.add(token)
                continue
            }
            when (token.name) {
                "Tf" -> font = (operands.firstOrNull() as? COSName)?.let { page.resources.getFont(it) }
                "Tj", "TJ", "'", "\"" -> font?.let { f ->
                    operands.flatMap { if (it is COSArray) it.toList() else listOf(it) }
                        .filterIsInstance<COSString>()
                        .forEach { pieces.add(Piece(it, f, PdfTextCodec.decode(it.bytes, f))) }
                }
                "ET" -> {
                    changed = replaceIn(pieces, placeholder, value) || changed
                    pieces.clear()
                }
            }
            operands.clear()
        }
        if (!changed) return
        val stream = PDStream(document)
        stream.createOutputStream(COSName.FLATE_DECODE).use { ContentStreamWriter(it).writeTokens(tokens) }
        page.setContents(stream)
    }

    private fun replaceIn(pieces: List<Piece>, placeholder: String, value: String): Boolean {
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
            if (newText != piece.text) piece.string.setValue(PdfTextCodec.encode(newText, piece.font))
        }
        return true
    }
}
