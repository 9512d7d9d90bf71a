package com.obvivo.printing.desktop.autostart

import com.obvivo.printing.desktop.OperatingSystem
import com.obvivo.printing.desktop.Platform
import com.obvivo.printing.desktop.DesktopUtils
import com.sun.jna.platform.win32.Advapi32Util
import com.sun.jna.platform.win32.WinReg

/**
 * Starts the app at login through the current user's Run key. Only Windows offers the switch, so
 * on other systems enable and disable do nothing.
 */
class AutoStart(private val appDataDir: String) {
    private val runKey = "Software\\Microsoft\\Windows\\CurrentVersion\\Run"

    fun enable() {
        if (DesktopUtils.detectOs() != OperatingSystem.WINDOWS) return
        val command = ProcessHandle.current().info().command().orElse(null) ?: return
        Advapi32Util.registrySetStringValue(WinReg.HKEY_CURRENT_USER, runKey, Platform.appName, "\"$command\"")
    }

    fun disable() {
        if (DesktopUtils.detectOs() != OperatingSystem.WINDOWS) return
        if (Advapi32Util.registryValueExists(WinReg.HKEY_CURRENT_USER, runKey, Platform.appName)) {
            Advapi32Util.registryDeleteValue(WinReg.HKEY_CURRENT_USER, runKey, Platform.appName)
        }
    }
}
