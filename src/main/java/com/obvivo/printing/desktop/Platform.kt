/*
 * Supplies app-wide desktop constants: the display name, bundled icons and resource bytes, and
 * per-OS file locations. appDataDir is chosen once from the os.name property when the object
 * initialises. settingsPath and cachePath are resolved lazily beneath it, and reading cachePath
 * also creates its directory. Icon getters are Composable, so they must be read inside
 * composition.
 */
package com.obvivo.printing.desktop

import com.obvivo.printing.desktop.DesktopUtils.detectOs
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.useResource
import java.io.File

object Platform {

    private const val APP_NAME = "Omni Print"
    val appName: String get() = APP_NAME

    private const val DIR_NAME = "OmniPrint"

    private val osName: String = System.getProperty("os.name")

    @Composable
    fun getLogoIcon(): Painter = painterResource("assets/brand.svg")

    val trayIcon: Painter
        @Composable get() = when (detectOs()) {
            OperatingSystem.WINDOWS -> painterResource("assets/brand.svg")
            OperatingSystem.LINUX -> painterResource("assets/tray-icon.png")
            OperatingSystem.MACOS -> painterResource("assets/brand.png")
            OperatingSystem.UNKNOWN -> TODO()
        }
    val settingsIcon: Painter
        @Composable get() = painterResource("assets/settings.svg")

    private fun getUserHome(): String = System.getProperty("user.home")

    /**
     * Matching is a case-insensitive substring test, tried in the order Mac, windows, linux. Any
     * other name, such as "FreeBSD", makes error() throw, so initialising Platform fails.
     */
    val appDataDir: String = when {
        osName.contains("Mac", ignoreCase = true) -> "${getUserHome()}/Library/Application Support/$DIR_NAME"
        osName.contains("windows", ignoreCase = true) -> "${getUserHome()}\\AppData\\Local\\$DIR_NAME"
        osName.contains("linux", ignoreCase = true) -> "${getUserHome()}/.local/share/$DIR_NAME"
        else -> error("This type OS not implemented")
    }

    val settingsPath: String by lazy { resolveSettingsPath() }
    fun getDemoPdfBytes(): ByteArray = useResource("assets/demo.pdf") { it.readAllBytes() }
    fun getPosReceiptImageBytes(): ByteArray = useResource("assets/pos-receipt.jpg") { it.readAllBytes() }

    /**
     * Computed once, on first access, from DIR_NAME through MachineId.computeHmac.
     */
    val sanitizedName by lazy { sanitizeAppName() }
    val cachePath: String by lazy { ensureCacheDir() }

    private fun resolveSettingsPath() = File(appDataDir).resolve("settings.json").absolutePath

    private fun sanitizeAppName(): String {
        return MachineId.computeHmac(DIR_NAME)
    }

    private fun ensureCacheDir(): String {
        val cacheDir = File(appDataDir, "cache")
        // mkdirs also creates appDataDir if it is absent; because cachePath is lazy, this runs at
        // most once per process.
        if (!cacheDir.exists()) cacheDir.mkdirs()
        return cacheDir.absolutePath
    }
}
