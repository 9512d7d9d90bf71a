/*
 * Wraps the key metadata in one serializable object under a single meta field.
 */
package app.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("sh.keygen.ValidateLicenseKeyRequest")
data class ValidateLicenseKeyRequest(
    val meta: ValidateLicenseKeyMeta,
)
