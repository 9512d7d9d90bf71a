package com.obvivo.printing.ui

import io.github.meldatro.b.b.g_2

object PassThroughThird : (g_2, Any?) -> Any? {
    /**
     * Hands back value as given; item plays no part here.
     */
    override fun invoke(item: g_2, value: Any?): Any? = value
}
