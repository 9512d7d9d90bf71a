package ipp.client.core.model

@JvmInline
value class PrinterName(val value: String)

/** A print queue as the IPP server lists it. */
data class Printer(val name: PrinterName, val state: PrinterState)
