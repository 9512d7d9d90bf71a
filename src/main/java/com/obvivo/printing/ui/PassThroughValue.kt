package com.obvivo.printing.ui

import io.github.meldatro.b.b.g_2

object PassThroughValue : kotlin.jvm.functions.Function2<g_2, Any?, Any?> {
    /**
     * Ignores the first argument and returns the second one unchanged.
     */
    override fun invoke(p1: g_2, p2: Any?): Any? {
        return p2
    }
}
