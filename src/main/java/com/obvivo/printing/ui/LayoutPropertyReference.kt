/*
 * A bound reference to the layout property of PrintSettings, read from the receiver passed in.
 */
package com.obvivo.printing.ui

import com.obvivo.printing.data.PrintSettings
import kotlin.jvm.internal.PropertyReference0Impl

private class LayoutPropertyReference(
    receiver: Any?
) : PropertyReference0Impl(
    receiver,
    PrintSettings::class.java,
    "layout",
    "getLayout()Lcom/obvivo/printing/data/Layout;",
    0
) {

    /**
     * A null or non-PrintSettings receiver makes this cast throw.
     */
    override fun get(): Any? = (receiver as PrintSettings).layout
}
