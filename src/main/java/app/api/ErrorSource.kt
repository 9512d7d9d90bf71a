/*
 * Serializable error location whose pointer and parameter both default to null when absent.
 */
package app.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("sh.keygen.ErrorSource")
data class ErrorSource(
    val pointer: String? = null,
    val parameter: String? = null,
)
