/*
 * Finds a wkhtmltopdf executable and reads its version. findExecutable checks every PATH entry
 * first, then fixed folders for the detected OS, and returns the absolute path of the first
 * existing, executable file, or null. readVersion runs a path with --version and returns a version
 * string plus a patched-Qt flag. It returns null on timeout, on unparsable output or on any
 * exception.
 */
package com.obvivo.printing.pdf

import com.obvivo.printing.desktop.OperatingSystem
import com.obvivo.printing.desktop.DesktopUtils
import io.github.oshai.kotlinlogging.KotlinLogging
import java.io.File
import java.util.concurrent.TimeUnit

object WkhtmltopdfLocator {
    private val logger = KotlinLogging.logger {}

    /**
     * These folders are tried in list order only when PATH yields nothing, and an OS without an
     * entry gets no fallback.
     */
    private val searchPaths = mapOf(
        OperatingSystem.WINDOWS to listOf(
            """C:\Program Files\wkhtmltopdf\bin""",
            """C:\Program Files (x86)\wkhtmltopdf\bin"""
        ),
        OperatingSystem.MACOS to listOf(
            "/usr/local/bin",
            "/opt/homebrew/bin",
            "/usr/bin"
        ),
        OperatingSystem.LINUX to listOf(
            "/usr/bin",
            "/usr/local/bin",
            "/opt/bin"
        )
    )

    fun findExecutable(): String? {
        val os = DesktopUtils.detectOs()
        val exeName = if (os == OperatingSystem.WINDOWS) "wkhtmltopdf.exe" else "wkhtmltopdf"

        // First check PATH
        val pathExecutable = System.getenv("PATH")?.split(
            if (DesktopUtils.detectOs() == OperatingSystem.WINDOWS) ";" else ":"
        )?.firstNotNullOfOrNull { dir ->
            val file = File(dir, exeName)
            if (file.exists() && file.canExecute()) File(dir, exeName).absolutePath else null
        }

        if (pathExecutable != null) return pathExecutable

        // Then check common installation paths
        return searchPaths[os]?.firstNotNullOfOrNull { dir ->
            val file = File(dir, exeName)
            if (file.exists() && file.canExecute()) {
                file.absolutePath
            } else null
        }
    }

    data class WkhtmltopdfVersion(val version: String, val hasPatched: Boolean)

    fun readVersion(path: String): WkhtmltopdfVersion? {
        return try {
            val process = ProcessBuilder(path, "--version")
                .redirectErrorStream(true)
                .start()

            // Waiting at most ten seconds keeps a hung process from blocking the caller; the
            // process is then destroyed and null is returned.
            if (!process.waitFor(10, TimeUnit.SECONDS)) {
                logger.warn { "Timeout while checking wkhtmltopdf version" }
                process.destroy()
                return null
            }

            val output = process.inputStream.bufferedReader()
                .use { it.readText() }
                .trim()

            // The second space-separated token is taken, so output of the form name, version,
            // (with patched qt) gives that version token with hasPatched true, while single-word
            // output gives null.
            val version = output
                .split(" ")
                .getOrNull(1)

            val hasPatched = output
                .contains("patched qt", ignoreCase = true)

            version?.let { WkhtmltopdfVersion(it, hasPatched) } ?: run {
                logger.warn { "Failed to parse wkhtmltopdf version from output: $output" }
                null
            }
        } catch (e: Exception) {
            logger.error(e) { "Failed to check wkhtmltopdf version" }
            null
        }
    }
}
