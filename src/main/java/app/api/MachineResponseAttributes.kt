/*
 * Holds a machine's attributes in a form kotlinx.serialization can encode and decode, with
 * timestamps as kotlinx-datetime instants.
 */
package app.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Properties with defaults may be missing from input and then decode as null. Fingerprint,
 * heartbeatStatus, created and updated have no default, so decoding fails if any of them is
 * missing. The SerialName replaces the class name as the serial name.
 */
@Serializable
@SerialName("sh.keygen.MachineResponseAttributes")
data class MachineResponseAttributes(
    val fingerprint: String,
    val cores: Int? = null,
    val name: String? = null,
    val ip: String? = null,
    val hostname: String? = null,
    val platform: String? = null,
    val metadata: Map<String, String?>? = null,
    val heartbeatStatus: String,
    val lastHeartbeat: kotlinx.datetime.Instant? = null,
    val nextHeartbeat: kotlinx.datetime.Instant? = null,
    val created: kotlinx.datetime.Instant,
    val updated: kotlinx.datetime.Instant,
)
