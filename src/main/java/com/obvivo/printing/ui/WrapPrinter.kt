package com.obvivo.printing.ui

import io.github.meldatro.form.core.FormField
import com.obvivo.printing.data.Printer

/** Returns its second argument unchanged. */
internal object WrapPrinter : Function2<FormField<Any?>, Any?, Printer> {
    /**
     * field is ignored, so the result depends only on value, which must be a Printer.
     */
    override fun invoke(
        field: FormField<Any?>,
        value: Any?,
    ): Printer = value as Printer
}
