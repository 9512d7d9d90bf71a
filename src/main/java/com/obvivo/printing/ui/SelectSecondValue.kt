package com.obvivo.printing.ui

import io.github.meldatro.b.b.g_2

/**
 * Returns its second argument unchanged; the g_2 item is never read.
 */
object SelectSecondValue : (g_2, Any?) -> Any? {
    override fun invoke(item: g_2, value: Any?): Any? {
        return value
    }
}
