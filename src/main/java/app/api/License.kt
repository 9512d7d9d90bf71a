/*
 * Serializable license record pairing an id and type with nested attributes.
 */
package app.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The serial name, not the Kotlin class name, identifies this type when serialized.
 */
@Serializable
@SerialName("sh.keygen.License")
data class License(
    val id: String,
    val type: String,
    val attributes: LicenseResponseAttributes,
)
