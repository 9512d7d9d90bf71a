/*
 * Serializable request body that wraps a single machine's data under its data field.
 */
package app.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("sh.keygen.ActivateMachineRequest")
data class ActivateMachineRequest(
    val data: MachineRequestData,
)
