package com.obvivo.printing.ui

import io.github.meldatro.b.b.g_2

object PassThroughFourth : (g_2, Any?) -> Any? {
    /**
     * Same identity behaviour as the others: value returned, item ignored.
     */
    override fun invoke(item: g_2, value: Any?): Any? = value
}
