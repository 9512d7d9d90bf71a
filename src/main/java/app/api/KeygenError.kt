/*
 * Serializable error entry with a required title and detail, plus an optional code and source.
 */
package app.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName(value = "sh.keygen.KeygenError")
@Suppress("SpellCheckingInspection")
public data class KeygenError(
    val code: String? = null,
    val title: String,
    val detail: String,
    val source: ErrorSource? = null,
)
