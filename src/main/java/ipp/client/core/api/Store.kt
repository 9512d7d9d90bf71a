/*
 * Sends one CUPS-Get-Printers request over HTTP and turns the binary IPP answer into Printer
 * values. printers() opens a POST connection, writes the body built by request(), and hands the
 * buffered reply to parse(), which reads attribute records until the end tag. parse keeps the
 * current name and state across records and flushes them into a Printer at each delimiter tag, so
 * values from one printer group never carry into the next.
 */
package ipp.client.core.api

import ipp.client.core.model.Printer
import ipp.client.core.model.PrinterName
import ipp.client.core.model.PrinterState
import java.io.ByteArrayOutputStream
import java.io.DataInputStream
import java.io.DataOutputStream
import java.io.EOFException
import java.net.HttpURLConnection
import java.net.URI

/**
 * Reads the print queues of a CUPS server over IPP (CUPS-Get-Printers). A server that can't be
 * reached throws IOException.
 */
class Store(private val uri: String = "http://localhost:631/") {

    fun printers(): List<Printer> {
        // A new connection is opened on each call, and the finally block disconnects it whether
        // parsing succeeds or throws.
        val connection = URI(uri).toURL().openConnection() as HttpURLConnection
        try {
            connection.requestMethod = "POST"
            connection.doOutput = true
            connection.connectTimeout = 5_000
            connection.readTimeout = 10_000
            connection.setRequestProperty("Content-Type", "application/ipp")
            connection.outputStream.use { it.write(request()) }
            return DataInputStream(connection.inputStream.buffered()).use { parse(it) }
        } finally {
            connection.disconnect()
        }
    }

    private fun request(): ByteArray {
        val bytes = ByteArrayOutputStream()
        DataOutputStream(bytes).apply {
            // Fixed header fields come first, then the operation group whose attributes IPP
            // requires to start with charset and then natural language.
            writeShort(0x0200) // IPP 2.0
            writeShort(CUPS_GET_PRINTERS)
            writeInt(1) // request-id
            writeByte(TAG_OPERATION)
            attribute(TAG_CHARSET, "attributes-charset", "utf-8")
            attribute(TAG_LANGUAGE, "attributes-natural-language", "en")
            attribute(TAG_KEYWORD, "requested-attributes", "printer-name")
            // An empty name makes this a second value of requested-attributes, so the server is
            // asked for both printer-name and printer-state.
            attribute(TAG_KEYWORD, "", "printer-state")
            writeByte(TAG_END)
        }
        return bytes.toByteArray()
    }

    private fun DataOutputStream.attribute(tag: Int, name: String, value: String) {
        writeByte(tag)
        // The name length is taken from the character count, and writeBytes writes one byte per
        // character.
        writeShort(name.length)
        writeBytes(name)
        val data = value.toByteArray()
        writeShort(data.size)
        write(data)
    }

    /** Each printer-attributes group of the answer gives one printer. */
    private fun parse(input: DataInputStream): List<Printer> {
        input.readShort() // version
        input.readShort() // status: "not found" just means no printers
        input.readInt() // request-id
        val printers = mutableListOf<Printer>()
        var name: String? = null
        var state = PrinterState.Idle
        var attribute = ""
        // Adds a Printer only when a printer-name was seen, then resets both fields. For example,
        // the operation group of the answer carries no printer-name, so flushing it adds nothing.
        fun flush() {
            name?.let { printers.add(Printer(PrinterName(it), state)) }
            name = null
            state = PrinterState.Idle
        }
        while (true) {
            // A reply that stops without an end tag is read as if it ended there.
            val tag = try { input.readUnsignedByte() } catch (e: EOFException) { TAG_END }
            if (tag < 0x10) {
                // A delimiter: a new group starts, or the answer ends.
                flush()
                if (tag == TAG_END) return printers
                continue
            }
            val nameLength = input.readUnsignedShort()
            // A zero-length name marks an extra value of the previous attribute, so the last name
            // read is kept.
            if (nameLength > 0) attribute = String(input.readNBytes(nameLength))
            val value = input.readNBytes(input.readUnsignedShort())
            when {
                attribute == "printer-name" -> name = String(value)
                // Only a four-byte value is read as the state. For example, the bytes 00 00 00 04
                // give readInt 4, which is Processing, and a code with no matching entry becomes
                // Stopped.
                attribute == "printer-state" && value.size == 4 ->
                    state = PrinterState.of(DataInputStream(value.inputStream()).readInt())
            }
        }
    }

    /**
     * Holds the operation code and the tag values shared by request and parse.
     */
    private companion object {
        const val CUPS_GET_PRINTERS = 0x4002
        const val TAG_OPERATION = 0x01
        const val TAG_END = 0x03
        const val TAG_KEYWORD = 0x44
        const val TAG_CHARSET = 0x47
        const val TAG_LANGUAGE = 0x48
    }
}
