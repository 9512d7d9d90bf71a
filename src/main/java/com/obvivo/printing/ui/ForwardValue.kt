/*
 * Returns its second argument as given, including null, and never reads the form field.
 */
package com.obvivo.printing.ui

import io.github.meldatro.form.core.FormField

object ForwardValue : kotlin.jvm.functions.Function2<FormField, Any?, Any?> {
    override fun invoke(p1: FormField, p2: Any?): Any? {
        return p2
    }
}
