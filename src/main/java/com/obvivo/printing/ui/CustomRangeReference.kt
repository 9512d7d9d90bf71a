/*
 * Reads customRange from the PrintSettings given here, anew on each get.
 */
package com.obvivo.printing.ui

import com.obvivo.printing.data.PrintSettings

class CustomRangeReference(private val receiver: PrintSettings) {
    fun get(): String = receiver.customRange
}
