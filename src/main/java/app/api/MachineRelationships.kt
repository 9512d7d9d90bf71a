/*
 * Serializable machine relationships payload that links a machine to its license.
 */
package app.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("sh.keygen.MachineRelationships")
data class MachineRelationships(
  val license: Relationship
) {
  companion object
}
