package com.obvivo.printing.ui

import io.github.meldatro.b.b.g_2

/** Returns its second argument unchanged. */
internal object ItemKeyCopyFunction : Function2<g_2, Any?, Any?> {
    /**
     * Returns p2 as is, including null, and never reads p1.
     */
    override fun invoke(
        p1: g_2,
        p2: Any?,
    ): Any? = p2
}
