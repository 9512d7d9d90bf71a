package com.obvivo.printing.ui

/**
 * Ignores the first argument and returns the second as given.
 */
object KeepSecondReducer : (io.github.meldatro.b.b.g_2, Any?) -> Any? {
    override fun invoke(p1: io.github.meldatro.b.b.g_2, p2: Any?): Any? = p2
}
