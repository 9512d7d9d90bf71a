/*
 * Opens a URL in the user's browser through java.awt.Desktop when its BROWSE action is supported,
 * otherwise by running xdg-open; any exception is logged, not thrown.
 */
package com.obvivo.printing.desktop

import io.github.oshai.kotlinlogging.KotlinLogging
import java.awt.Desktop
import java.net.URI

private val logger = KotlinLogging.logger {}

object BrowserLauncher {
    fun openUrl(url: String) {
        try {
            val desktop = if (Desktop.isDesktopSupported()) Desktop.getDesktop() else null
            if (desktop?.isSupported(Desktop.Action.BROWSE) == true) {
                desktop.browse(URI(url))
            } else {
                // Fallback used when there is no Desktop or it cannot browse.
                Runtime.getRuntime().exec(arrayOf("xdg-open", url))
            }
        } catch (ex: Exception) {
            logger.error(ex) { "Failed to open browser: ${ex.message}" }
        }
    }
}
