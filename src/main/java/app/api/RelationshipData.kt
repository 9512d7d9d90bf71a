/*
 * Serializable reference that names a related item by its type and id strings.
 */
package app.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("sh.keygen.RelationshipData")
data class RelationshipData(
    val type: String,
    val id: String
)
