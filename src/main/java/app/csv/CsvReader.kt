/*
 * Parses CSV from a byte stream into a list of caller-built rows, all during construction. The
 * init block buffers the stream and hands it to readAll, which skips an optional header, calls
 * readRow per line, re-decodes each field as UTF-8 and passes the row to rowBuilder. readRow also
 * records the maximum field width per column.
 */
package app.csv

import java.io.BufferedInputStream
import java.io.InputStream

class CsvReader<T> private constructor(
    inputStream: InputStream?,
    private val rowBuilder: (List<String>) -> T,
    skipHeader: Boolean = true
) {
    val rows = mutableListOf<T>()
    private val columnWidths = mutableMapOf<Int, Int>()

    init {
        // A null stream, as when the resource is missing, leaves rows empty; buffering matters
        // since readRow reads one byte per call.
        inputStream?.use {
            readAll(
                if (it is BufferedInputStream) it
                else BufferedInputStream(it, DEFAULT_BUFFER_SIZE),
                skipHeader
            )
        }
    }

    /**
     * Loads a classpath resource relative to CsvReader and skips its header row.
     */
    @Suppress("unused")//public api
    constructor(
        resourcePath: String,
        rowFactory: (List<String>) -> T
    ) : this(CsvReader::class.java.getResourceAsStream(resourcePath), rowFactory)

    private fun recordWidth(column: Int, width: Int) {
        val currentMax = columnWidths[column]
        // Keeps the maximum; widths count bytes, as they are recorded before UTF-8 decoding.
        if (currentMax == null || currentMax < width) {
            columnWidths[column] = width
        }
    }

    private fun recordRowWidths(list: List<String>) {
        recordWidth(list.size - 1, list.last().length)
    }

    private fun readAll(stream: InputStream, skipHeader: Boolean) {
        if (skipHeader) readRow(stream)
        do {
            val row = readRow(stream) ?: break
            // Each char holds one byte (see readRow), so the fields are decoded as UTF-8 here.
            row.replaceAll { it.toByteArray(Charsets.ISO_8859_1).toString(Charsets.UTF_8) }
            rows.add(rowBuilder(row))
        } while (true)
    }

    private fun readRow(stream: InputStream): MutableList<String>? {
        val list = mutableListOf<String>()
        val current = StringBuilder()

        var lastWasQuote = false
        var insideQuote = false

        readLoop@ do {
            val b = stream.read()
            // A row without a final newline still yields its last field; after a trailing newline
            // nothing is pending, so null ends readAll.
            if (b == -1) {
                if (!current.isEmpty() || list.isNotEmpty()) {
                    list.add(current.toString())
                    recordRowWidths(list)
                    return list
                }
                break@readLoop
            }
            val ch = b.toChar()

            // Inside quotes, commas, newlines and carriage returns are kept. Example: "a""b" gives
            // a"b, as the third quote follows a quote, is appended and reopens quoting.
            val appendCharacter = if (insideQuote) ch != '"'
            else when (ch) {
                ',' -> {
                    list.add(current.toString())
                    recordRowWidths(list)
                    current.clear()
                    false
                }
                '\n' -> {
                    list.add(current.toString())
                    recordRowWidths(list)
                    return list
                }
                //a doubled quote stands for one literal quote character
                '"' -> lastWasQuote
                '\r' -> false
                else -> true
            }

            lastWasQuote = ch == '"'
            if (lastWasQuote) insideQuote = !insideQuote

            if (appendCharacter) {
                current.append(ch)
            }
        } while (true)
        return null
    }

    companion object
}
