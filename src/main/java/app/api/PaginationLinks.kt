/*
 * Serializable set of link strings for one page of a paged result.
 */
package app.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only prev and next are optional, and each decodes to null when its key is absent.
 */
@Serializable
@SerialName("sh.keygen.PaginationLinks")
data class PaginationLinks(
    val self: String,
    val first: String,
    val prev: String? = null,
    val next: String? = null,
    val last: String
)
