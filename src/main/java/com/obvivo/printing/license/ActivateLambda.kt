package com.obvivo.printing.license

import com.obvivo.printing.desktop.translations

/**
 * Looks up the machine registered for [key], removes it and resets the stored license,
 * then keeps refreshing the license on every settings change.
 */
internal class ActivateLambda(
    private val owner: LicenseManager,
    private val key: String,
    private val deviceId: String
) {
    suspend operator fun invoke() {
        // Only key and the count 10 are passed; every other argument is null.
        val lookupResult = owner.licenseClient.a(null, null, 10, key, null, null, null, null, null, null, null)

        // On failure, the first reported error is formatted, logged and thrown.
        if (lookupResult.d()) {
            val message = formatError(lookupResult)
            logger.d { message }
            throw LicenseException(message)
        }

        // Only the first entry is used; a null or empty list means no activated device.
        val firstMachine = lookupResult.a()?.firstOrNull()
        if (firstMachine == null) {
            throw LicenseException(translations.translate("Your device has not been activated yet."))
        }

        val id = firstMachine.a()
        val deactivateResult = owner.licenseClient.a(id, deviceId)

        if (deactivateResult.d()) {
            val message = formatError(deactivateResult)
            logger.d { message }
            throw LicenseException(message)
        }

        // The stored license is reset only after both remote calls succeed, so a failure leaves it
        // untouched.
        owner.preferences.updateLicense(null, LicenseStatus.UNLICENSED)

        // Suspends while collecting; each emitted settings value triggers a refresh.
        owner.preferences.d().c().collect(StatusCollector(owner))
    }
}
