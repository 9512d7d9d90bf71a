package com.obvivo.printing.ui

import io.github.meldatro.b.b.g_2

object PassThroughFirst : (g_2, Any?) -> Any? {
    /**
     * Returns value unchanged and ignores item, acting as identity.
     */
    override fun invoke(item: g_2, value: Any?): Any? = value
}
