package com.obvivo.printing.desktop

object PlatformLimits {
    /**
     * Windows gets the classic 260-character path limit; every other OS gets 4096.
     */
    val maxPathLength: Int
        get() = when (detectOs()) {
            OperatingSystem2.WINDOWS -> 260
            OperatingSystem2.LINUX,
            OperatingSystem2.MACOS,
            OperatingSystem2.UNKNOWN,
            -> 4096
        }

    /**
     * Every OS, including UNKNOWN, caps a single file name at 255 characters.
     */
    val maxNameLength: Int
        get() = when (detectOs()) {
            OperatingSystem2.WINDOWS -> 255
            OperatingSystem2.LINUX -> 255
            OperatingSystem2.MACOS -> 255
            OperatingSystem2.UNKNOWN -> 255
        }
}
