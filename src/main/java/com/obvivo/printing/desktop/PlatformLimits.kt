/*
 * Reports per-OS filesystem limits and re-runs detectOs on every property read. Windows gets a 260
 * path limit and the others 4096, while every OS gets a 255 name limit.
 */
package com.obvivo.printing.desktop

import com.obvivo.printing.desktop.DesktopUtils.detectOs
object PlatformLimits {
    val maxPathLength: Int
        get() = when (detectOs()) {
            OperatingSystem.WINDOWS -> 260
            OperatingSystem.LINUX,
            OperatingSystem.MACOS,
            OperatingSystem.UNKNOWN,
            -> 4096
        }

    val maxNameLength: Int
        get() = when (detectOs()) {
            OperatingSystem.WINDOWS -> 255
            OperatingSystem.LINUX -> 255
            OperatingSystem.MACOS -> 255
            OperatingSystem.UNKNOWN -> 255
        }
}
