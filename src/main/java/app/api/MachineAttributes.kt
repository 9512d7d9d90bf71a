/*
 * Serializable machine attribute set that requires only a fingerprint; every other field,
 * including the metadata map, defaults to null when omitted.
 */
package app.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("sh.keygen.MachineAttributes")
data class MachineAttributes(
    val fingerprint: String,
    val cores: Int? = null,
    val name: String? = null,
    val ip: String? = null,
    val hostname: String? = null,
    val platform: String? = null,
    val metadata: Map<String, String?>? = null
)
