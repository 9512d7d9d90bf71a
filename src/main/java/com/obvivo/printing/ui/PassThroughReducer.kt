package com.obvivo.printing.ui

/** Returns the second argument unchanged. */
object PassThroughReducer : (io.github.meldatro.form.core.FormField, Any?) -> Any? {
    /**
     * p1 is never read, and null is returned as null.
     */
    override fun invoke(p1: io.github.meldatro.form.core.FormField, p2: Any?): Any? = p2
}
