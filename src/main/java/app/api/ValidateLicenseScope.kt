/*
 * Serializable set of optional validation scope fields; every field defaults to null, so omitted
 * ones deserialize as null.
 */
package app.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("sh.keygen.ValidateLicenseScope")
data class ValidateLicenseScope(
    val fingerprint: String? = null,
    val machine: String? = null,
    val product: String? = null,
    val policy: String? = null,
    val entitlements: List<String>? = null,
)
