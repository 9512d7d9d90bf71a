/*
 * A form field reducer that ignores the field and returns the incoming value.
 */
package com.obvivo.printing.ui

object KeepSecondReducer : (io.github.meldatro.form.core.FormField, Any?) -> Any? {
    override fun invoke(p1: io.github.meldatro.form.core.FormField, p2: Any?): Any? = p2
}
