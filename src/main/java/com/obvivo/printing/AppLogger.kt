/*
 * Exposes one shared SLF4J logger, created on first getLogger call.
 */
package com.obvivo.printing

import com.obvivo.printing.desktop.lazyNamedLogger
import org.slf4j.Logger

private val loggerLazy = lazyNamedLogger("Omni Print")

object AppLogger {
    fun getLogger(): Logger = loggerLazy.value
}
