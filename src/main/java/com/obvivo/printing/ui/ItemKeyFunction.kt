package com.obvivo.printing.ui

import io.github.meldatro.b.b.g_2

/** Returns its second argument unchanged. */
internal object ItemKeyFunction : Function2<g_2, Any?, Any?> {
    /**
     * p1 is ignored, so the result depends only on p2, null included.
     */
    override fun invoke(
        p1: g_2,
        p2: Any?,
    ): Any? = p2
}
