package com.obvivo.printing.desktop

/** The system detectOs() finds. */
enum class OperatingSystem { WINDOWS, MACOS, LINUX, UNKNOWN }
