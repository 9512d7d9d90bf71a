/*
 * Hands back the incoming value, including null, without reading the form field.
 */
package com.obvivo.printing.ui

import io.github.meldatro.form.core.FormField

object PassThroughValue : kotlin.jvm.functions.Function2<FormField, Any?, Any?> {
    override fun invoke(p1: FormField, p2: Any?): Any? {
        return p2
    }
}
