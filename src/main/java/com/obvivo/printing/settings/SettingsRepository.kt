/*
 * Holds the application settings as Orbit container state, loaded once from the settings file when
 * the repository is built. Each mutator runs as an intent that reduces the state. setSettings,
 * setLicenseStatus and setLicense then persist by reading the settings getter. Every read of that
 * getter rewrites the file and applies autoStart to login startup in the background.
 * toggleUseGlobal writes the file directly, while toggleAutoStart and setLocale leave saving to a
 * later getter read.
 */
package com.obvivo.printing.settings

import com.obvivo.printing.desktop.Platform
import com.obvivo.printing.desktop.autostart.AutoStart
import com.obvivo.printing.desktop.detectLocale
import com.obvivo.printing.desktop.json
import com.obvivo.printing.desktop.languages
import com.obvivo.printing.license.LicenseStatus
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import org.orbitmvi.orbit.Container
import org.orbitmvi.orbit.container
import java.io.File
import java.util.Locale

class SettingsRepository(
  private val startAtLogin: AutoStart
) : SettingsStore {
  private val scope = CoroutineScope(Dispatchers.IO)
  /**
   * The state starts from readSettings, so building the repository does file I/O and throws if the
   * file holds JSON that cannot be parsed.
   */
  override val container: Container<AppSettings, Nothing> = scope.container(readSettings())

  private fun readSettings(): AppSettings {
    val file = File(Platform.settingsPath)
    var settings = if (file.exists()) json.decodeFromString<AppSettings>(file.readText()) else AppSettings()
    // An unsupported saved locale falls back to the detected one and is persisted
    if (!languages.map { it.locale }.contains(settings.locale)) {
      settings = settings.copy(locale = detectLocale())
      // Write failures are ignored, and the fallback locale still applies in memory.
      runCatching { File(Platform.settingsPath).writeText(json.encodeToString(settings)) }
    }
    return settings
  }

  private fun writeSettings(settings: AppSettings) {
    File(Platform.appDataDir).resolve("settings.json").apply {
      writeText(json.encodeToString(settings))
    }
  }

  /**
   * Returns a copy of the current state. Each read also rewrites settings.json and launches enable
   * or disable without waiting for it.
   */
  override val settings: AppSettings get() = container.stateFlow.value.also {
    writeSettings(it)
    scope.launch {
      if (it.autoStart) startAtLogin.enable()
      else startAtLogin.disable()
    }
  }.copy()

  override fun setSettings(settings: AppSettings) {
    intent {
      reduce { settings }
    }.invokeOnCompletion {
      // The qualifier makes this read the getter rather than the shadowing parameter, so settings
      // are saved once the reduce completes.
      this@SettingsRepository.settings
    }
  }

  override fun toggleAutoStart() {
    intent {
      // This only flips autoStart and does not write to disk.
      reduce { state.copy(autoStart = !state.autoStart) }
    }
  }

  override fun toggleUseGlobal() {
    intent {
      // Written to disk before the reduce, so the file already holds the flipped value.
      val settings = state.copy(useGlobal = !state.useGlobal)
      writeSettings(settings)
      reduce { settings }
    }
  }

  override fun setLocale(locale: Locale) {
    intent {
      reduce { state.copy(locale = locale) }
    }
  }

  override fun setLicenseStatus(status: LicenseStatus) {
    logger.trace { "update licenseStatus to: $status" }
    intent {
      reduce { state.copy(licenseStatus = status) }
    }.invokeOnCompletion {
      settings
    }
  }

  override fun setLicense(key: String?, status: LicenseStatus) {
    intent {
      reduce { state.copy(licenseKey = key, licenseStatus = status) }
    }.invokeOnCompletion {
      settings
    }
  }
}
