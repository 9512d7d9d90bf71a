/*
 * Binds a PrintSettings instance as the receiver of a read-only reference to its printer property.
 */
package com.obvivo.printing.ui

import com.obvivo.printing.data.PrintSettings
import kotlin.jvm.internal.PropertyReference0Impl

/** Bound property reference to `PrintSettings.printer`. */
internal class PrinterPropertyRef(
    instance: Any?,
) : PropertyReference0Impl(
        instance,
        PrintSettings::class.java,
        "printer",
        "getPrinter()Lcom/obvivo/printing/data/Printer;",
        0,
    ) {
    /**
     * Casts the bound receiver, so a receiver that is not a PrintSettings throws here.
     */
    override fun get(): Any? = (receiver as PrintSettings).printer
}
