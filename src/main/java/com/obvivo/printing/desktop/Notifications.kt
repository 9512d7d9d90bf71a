package com.obvivo.printing.desktop

import io.github.oshai.kotlinlogging.KotlinLogging
import java.awt.SystemTray
import java.awt.TrayIcon

/**
 * Desktop notifications, shown as a message from the app's tray icon. Without a tray icon the
 * message is only logged.
 */
object Notifications {
    enum class Severity(val type: TrayIcon.MessageType) {
        INFO(TrayIcon.MessageType.INFO),
        WARNING(TrayIcon.MessageType.WARNING),
        ERROR(TrayIcon.MessageType.ERROR),
    }

    private val logger = KotlinLogging.logger {}

    fun show(title: String, message: String, severity: Severity = Severity.INFO) {
        logger.info { "$title: $message" }
        val trayIcon = if (SystemTray.isSupported()) SystemTray.getSystemTray().trayIcons.firstOrNull() else null
        trayIcon?.displayMessage(title, message, severity.type)
    }
}
