/*
 * Holds a license key to validate and an optional scope, which defaults to null when left out.
 */
package app.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("sh.keygen.ValidateLicenseKeyMeta")
data class ValidateLicenseKeyMeta(
    val key: String,
    val scope: ValidateLicenseScope? = null,
)
