package com.obvivo.printing.license

import com.obvivo.printing.desktop.translations
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.take

/**
 * Looks up the machine registered for [key], removes it and resets the stored license,
 * then refreshes the license once the reset is stored.
 */
internal class ActivateLambda(
    private val owner: LicenseManager,
    private val key: String,
    private val deviceId: String
) {
    suspend operator fun invoke() {
        // Only key and the count 10 are passed; every other argument is null.
        val lookupResult = owner.licenseClient.listMachines(null, null, 10, key, null, null, null, null, null, null, null)

        // On failure, the first reported error is formatted, logged and thrown.
        if (lookupResult.isError) {
            val message = formatError(lookupResult)
            LicenseLog.logger.warn { message }
            throw LicenseException(message)
        }

        // Only the first entry is used; a null or empty list means no activated device.
        val firstMachine = lookupResult.data?.firstOrNull()
        if (firstMachine == null) {
            throw LicenseException(translations.translate("Your device has not been activated yet."))
        }

        val id = firstMachine.id
        val deactivateResult = owner.licenseClient.deleteMachine(id, deviceId)

        if (deactivateResult.isError) {
            val message = formatError(deactivateResult)
            LicenseLog.logger.warn { message }
            throw LicenseException(message)
        }

        // The stored license is reset only after both remote calls succeed, so a failure leaves it
        // untouched.
        owner.preferences.setLicense(null, LicenseStatus.UNLICENSED)

        // Waits for the reset to reach the settings, then refreshes once, so deactivate returns.
        owner.preferences.container.stateFlow.filter { it.licenseKey == null }.take(1).collect(StatusCollector(owner))
    }
}
