package com.app.toast

object ThemeDefaults {
    /** The id of a toast shown without one. */
    fun defaultId(): Any = System.nanoTime()
}
