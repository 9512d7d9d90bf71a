/*
 * Serializable record pairing a machine's id and type with its response attributes.
 */
package app.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("sh.keygen.Machine")
data class Machine(
    val id: String,
    val type: String,
    val attributes: MachineResponseAttributes
)
