/*
 * Wraps PrintSettings.paperSize as a property reference bound to one settings object, so a form
 * field can read it; get returns the current value on each call.
 */
package com.obvivo.printing.ui

import com.obvivo.printing.data.PaperSize
import com.obvivo.printing.data.PrintSettings
import kotlin.jvm.internal.PropertyReference0Impl

internal class PaperSizeProperty(private val settings: PrintSettings) : PropertyReference0Impl(
    settings, PrintSettings::class.java, "paperSize", "getPaperSize()Lcom/obvivo/printing/data/PaperSize;", 0
) {

    override fun get(): PaperSize {
        return settings.paperSize
    }
}
