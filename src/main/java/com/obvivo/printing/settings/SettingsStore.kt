/*
 * Declares the settings holder as an Orbit container whose state is AppSettings and which emits no
 * side effects, with operations to replace or change individual settings.
 */
package com.obvivo.printing.settings

import com.obvivo.printing.license.LicenseStatus
import org.orbitmvi.orbit.ContainerHost

import java.util.Locale

interface SettingsStore : ContainerHost<AppSettings, Nothing> {
    val settings: AppSettings
    fun setSettings(settings: AppSettings)

    fun toggleAutoStart()

    fun toggleUseGlobal()

    fun setLocale(locale: Locale)
    fun setLicenseStatus(status: LicenseStatus)
    fun setLicense(key: String?, status: LicenseStatus)
}
