/*
 * Ensures the app-data directory exists and publishes it as the APP_DIR system property, then runs
 * the Compose application, logging any throwable that escapes it.
 */
package com.obvivo.printing

import androidx.compose.ui.window.application
import com.obvivo.printing.desktop.Platform
import java.nio.file.Files
import java.nio.file.Paths

fun main() {
    //Setup App Dir
    val path = Paths.get(Platform.appDataDir)
    // createDirectories also makes the missing parent directories.
    if (!Files.exists(path)) {
        Files.createDirectories(path)
    }
    // Set before the application starts, so code that reads APP_DIR sees it.
    System.setProperty("APP_DIR", Platform.appDataDir)
    try {
        application(content = AppContentHolder.content)
    } catch (e: Throwable) {
        AppLogger.getLogger().error(e.stackTraceToString())
    }
}
