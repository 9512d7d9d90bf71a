/*
 * Serializable wrapper that nests one RelationshipData object under a data key.
 */
package app.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("sh.keygen.Relationship")
data class Relationship(
    val data: RelationshipData
)
