package com.obvivo.printing.ui

import io.github.meldatro.form.core.FormField

/** Returns its second argument unchanged. */
internal object UnwrapPrinter : Function2<FormField<Any?>, Any?, Any?> {
    /**
     * Returns value as is, including null, and never reads field.
     */
    override fun invoke(
        field: FormField<Any?>,
        value: Any?,
    ): Any? = value
}
