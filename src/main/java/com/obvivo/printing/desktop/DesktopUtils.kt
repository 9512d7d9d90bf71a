package com.obvivo.printing.desktop

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import java.awt.Desktop
import java.awt.Toolkit
import java.io.File
import kotlin.math.roundToInt

object DesktopUtils {
    /**
     * Always-on-top is set and then cleared. This raises the window above others without leaving it
     * pinned.
     */
    fun bringToFront(window: java.awt.Window) {
        window.isVisible = true
        window.isAlwaysOnTop = true
        window.toFront()
        window.requestFocus()
        window.isAlwaysOnTop = false
        if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.APP_REQUEST_FOREGROUND)) {
            Desktop.getDesktop().requestForeground(true)
        }
    }

    /**
     * Example: a 1920 px wide screen with widthRatio 0.5 gives 960, and aspectRatio 0.75 gives 720.
     * Screen pixels are used directly as dp.
     */
    fun preferredWindowSize(widthRatio: Float, aspectRatio: Float): DpSize {
        val screenWidth = Toolkit.getDefaultToolkit().screenSize.width
        val width = (screenWidth * widthRatio).roundToInt()
        val height = (width * aspectRatio).roundToInt()
        return DpSize(width.dp, height.dp)
    }

    /**
     * Create a slightly darker variant of the given color.
     */
    fun darkenColor(color: Color, factor: Float = 0.9f): Color {
        // Clamping to 0..1 means the color can only darken. Alpha is kept.
        val clampedFactor = factor.coerceIn(0f, 1f)
        return color.copy(
            red = color.red * clampedFactor,
            green = color.green * clampedFactor,
            blue = color.blue * clampedFactor
        )
    }

    /**
     * Get a lazy logger bound to any object's class.
     */
    fun <R : Any> R.lazyLoggerFor(): Lazy<Logger> = lazy { LoggerFactory.getLogger(javaClass.name) }

    fun detectOs(): OperatingSystem {
        // Matches on substrings of the lowercased os.name, and Windows is tested first. Anything
        // unmatched is UNKNOWN.
        val os = System.getProperty("os.name").lowercase()
        return when {
            os.contains("win") -> OperatingSystem.WINDOWS
            os.contains("mac") -> OperatingSystem.MACOS
            os.contains("nix") || os.contains("nux") || os.contains("aix") -> OperatingSystem.LINUX
            else -> OperatingSystem.UNKNOWN
        }
    }

    /**
     * Returns the path unchanged when it is within limits. Otherwise only the base name is shortened
     * and ends in "...", while the parent and extension are kept.
     */
    fun fitPathLength(absolutePath: String): String {
        val file = File(absolutePath)
        val parent = file.parent ?: ""
        val extension = file.extension
        val nameWithoutExtension = file.nameWithoutExtension

        // Get system limits
        val maxPath = PlatformLimits.maxPathLength
        val maxName = PlatformLimits.maxNameLength

        // If path is already within limits, return as is
        if (absolutePath.length <= maxPath && file.name.length <= maxName) {
            return absolutePath
        }

        // Calculate available space for the filename, reserving one character for the path separator
        val extensionLength = 1 + if (extension.isNotEmpty()) extension.length + 1 else 0
        val ellipsis = "..."
        val maxNameLength = maxName - extensionLength - ellipsis.length

        // Calculate available space for the path
        val maxPathLength = maxPath - parent.length - extensionLength - ellipsis.length

        // Determine how much to truncate
        val truncateLength = minOf(maxNameLength, maxPathLength)

        // Throws when the parent path and suffix leave no room for any name characters.
        if (truncateLength <= 0) {
            throw IllegalArgumentException("Path is too long: parent path exceeds system limits")
        }

        // Truncate the filename while keeping the extension
        val truncatedName = nameWithoutExtension.take(truncateLength) + ellipsis
        val newName = if (extension.isNotEmpty()) "$truncatedName.$extension" else truncatedName

        return "$parent${File.separator}$newName"
    }
}

/**
 * Get a lazy logger with the given name.
 */
fun lazyNamedLogger(name: String): Lazy<Logger> = lazy { LoggerFactory.getLogger(name) }
