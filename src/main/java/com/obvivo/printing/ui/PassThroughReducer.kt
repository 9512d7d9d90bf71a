package com.obvivo.printing.ui

/** Returns the second argument unchanged. */
object PassThroughReducer : (io.github.meldatro.b.b.g_2, Any?) -> Any? {
    /**
     * p1 is never read, and null is returned as null.
     */
    override fun invoke(p1: io.github.meldatro.b.b.g_2, p2: Any?): Any? = p2
}
