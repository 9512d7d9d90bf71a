/*
 * Ignores the form field and returns the value it is given unchanged.
 */
package com.obvivo.printing.ui

import io.github.meldatro.form.core.FormField

object PaperItemKey : (FormField, Any?) -> Any? {

    override fun invoke(item: FormField, value: Any?): Any? {
        return value
    }
}
