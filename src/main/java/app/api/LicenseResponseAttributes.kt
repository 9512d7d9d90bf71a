/*
 * Models a license's attributes as kotlinx.serialization decodes them, with timestamps held as
 * kotlinx.datetime Instants.
 */
package app.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Decoding throws if key, status, uses, created or updated is missing, because they have no
 * defaults; the other properties become null when absent. The serial name replaces the class name
 * wherever one is recorded.
 */
@Serializable
@SerialName("sh.keygen.LicenseResponseAttributes")
data class LicenseResponseAttributes(
    val name: String? = null,
    val key: String,
    val expiry: kotlinx.datetime.Instant? = null,
    val status: String,
    val uses: Int,
    val maxMachines: Int? = null,
    val maxProcesses: Int? = null,
    val maxCores: Int? = null,
    val maxUses: Int? = null,
    val metadata: Map<String, String?>? = null,
    val lastValidated: kotlinx.datetime.Instant? = null,
    val lastCheckIn: kotlinx.datetime.Instant? = null,
    val nextCheckIn: kotlinx.datetime.Instant? = null,
    val created: kotlinx.datetime.Instant,
    val updated: kotlinx.datetime.Instant
)
