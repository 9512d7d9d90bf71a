/*
 * Wraps PrintSettings.customSize as a property reference bound to one settings object, so a form
 * field can read it; get returns the current value on each call.
 */
package com.obvivo.printing.ui

import com.obvivo.printing.data.PrintSettings
import com.obvivo.printing.data.SizeMM
import kotlin.jvm.internal.PropertyReference0Impl

internal class CustomSizeProperty(private val settings: PrintSettings) : PropertyReference0Impl(
    settings, PrintSettings::class.java, "customSize", "getCustomSize()Lcom/obvivo/printing/data/SizeMM;", 0
) {

    override fun get(): SizeMM {
        return settings.customSize
    }
}
