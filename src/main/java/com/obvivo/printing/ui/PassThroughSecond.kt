package com.obvivo.printing.ui

import io.github.meldatro.b.b.g_2

object PassThroughSecond : (g_2, Any?) -> Any? {
    /**
     * Identity like the other PassThrough objects; item is never read.
     */
    override fun invoke(item: g_2, value: Any?): Any? = value
}
