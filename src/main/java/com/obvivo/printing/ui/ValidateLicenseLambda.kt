/*
 * Bundles a license service, a dismiss callback and three mutable states, so that a coroutine can
 * run license validation by calling this object.
 */
package com.obvivo.printing.ui

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.input.TextFieldValue
import com.obvivo.printing.license.LicenseService

class ValidateLicenseLambda(
    private val service: LicenseService,
    private val onDismiss: () -> Unit,
    private val textValue: MutableState<TextFieldValue>,
    private val errorText: MutableState<String?>,
    private val busy: MutableState<Boolean>,
) {
    /**
     * Suspends until validateLicense returns, passing the five stored values in constructor order.
     */
    suspend operator fun invoke() {
        validateLicense(service, onDismiss, textValue, errorText, busy)
    }
}
