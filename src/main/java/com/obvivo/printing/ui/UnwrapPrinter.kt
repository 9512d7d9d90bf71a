package com.obvivo.printing.ui

import io.github.meldatro.form.core.FormField

/** Returns its second argument unchanged. */
internal object UnwrapPrinter : Function2<FormField<Any?>, Any?, Any?> {
    /**
     * Returns p2 as is, including null, and never reads p1.
     */
    override fun invoke(
        p1: FormField<Any?>,
        p2: Any?,
    ): Any? = p2
}
