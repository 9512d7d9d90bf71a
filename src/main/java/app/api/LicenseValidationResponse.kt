/*
 * Holds the optional scope fields of a license validation response for kotlinx.serialization; each
 * field defaults to null, so keys absent from the input still decode.
 */
package app.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The serial name labels the class descriptor and polymorphic type tags only; property keys still
 * match the Kotlin field names.
 */
@Serializable
@SerialName("sh.keygen.ValidateLicenseResponseScope")
data class ValidateLicenseResponseScope (
    val product: String? = null,
    val policy: String? = null,
    val fingerprints: List<String>? = null,
    val fingerprint: String? = null,
    val machine: String? = null,
    val user: String? = null,
    val entitlements: List<String>? = null,
    val checksum: String? = null,
    val version: String? = null,
)
