/*
 * Checks that SettingsRepository falls back to defaults when settings json is missing and writes
 * changes back to it. Setters update the container state and the file some time after they return,
 * so the tests wait on the state flow or poll the file.
 */
package com.obvivo.printing.settings

import com.obvivo.printing.desktop.Platform
import com.obvivo.printing.desktop.autostart.AutoStart
import com.obvivo.printing.license.LicenseStatus
import java.io.File
import java.nio.file.Files
import java.util.Locale
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNull
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout

class SettingsRepositoryTest {
    init {
        System.setProperty("user.home", Files.createTempDirectory("store").toString())
        // main() makes the app data dir before anything reads the settings.
        File(Platform.appDataDir).mkdirs()
    }

    @Test
    fun `settings json gives the defaults when missing and reads back what was written`() = runBlocking {
        // Without the file the defaults apply: port 32276, no license key, UNLICENSED.
        File(Platform.settingsPath).delete()
        val store = SettingsRepository(AutoStart(Platform.appDataDir))
        assertEquals(32276, store.settings.port)
        assertNull(store.settings.licenseKey)
        assertEquals(LicenseStatus.UNLICENSED, store.settings.licenseStatus)

        store.setLocale(Locale.FRENCH)
        store.setLicense("KEY-1", LicenseStatus.VALID)
        // Both setters must have taken effect before the settings are captured.
        withTimeout(5000) { store.container.stateFlow.first { it.licenseKey == "KEY-1" && it.locale == Locale.FRENCH } }
        val written = store.settings

        // A second repository only has the file to read, so equal settings prove the write.
        val read = SettingsRepository(AutoStart(Platform.appDataDir)).settings
        assertEquals(written, read)
        assertEquals(Triple(Locale.FRENCH, "KEY-1", LicenseStatus.VALID), Triple(read.locale, read.licenseKey, read.licenseStatus))
        assertEquals(32276, read.port)
    }

    @Test
    fun `setSettings writes the new settings to settings json`() = runBlocking {
        val store = SettingsRepository(AutoStart(Platform.appDataDir))
        store.setSettings(store.container.stateFlow.value.copy(saveDir = "/tmp/saved-here"))
        val file = File(Platform.settingsPath)
        // Polls every 50 ms for up to 5 s until the file holds the new save directory.
        withTimeout(5000) { while (!(file.exists() && file.readText().contains("/tmp/saved-here"))) delay(50) }
    }
}
