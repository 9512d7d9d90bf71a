package com.obvivo.printing.ui

import io.github.meldatro.b.b.g_2

object SizeItemKey : (g_2, Any?) -> Any? {

    /**
     * Ignores item and returns value unchanged, so the key is the value itself.
     */
    override fun invoke(item: g_2, value: Any?): Any? {
        return value
    }
}
