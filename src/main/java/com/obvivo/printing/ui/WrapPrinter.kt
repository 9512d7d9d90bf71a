package com.obvivo.printing.ui

import io.github.meldatro.form.core.FormField
import com.obvivo.printing.data.Printer

/** Returns its second argument unchanged. */
internal object WrapPrinter : Function2<FormField<Any?>, Any?, Printer> {
    /**
     * p1 is ignored, so the result depends only on p2, which must be a Printer.
     */
    override fun invoke(
        p1: FormField<Any?>,
        p2: Any?,
    ): Printer = p2 as Printer
}
