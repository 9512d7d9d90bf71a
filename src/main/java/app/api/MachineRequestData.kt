package app.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Defaulted type and relationships are left out when encoding unless encodeDefaults is set.
 */
@Serializable
@SerialName("sh.keygen.MachineRequestData")
data class MachineRequestData(
  /**
   * A type field.
   */
  val type: String = "machines",

  /**
   * An attributes field.
   */
  val attributes: MachineAttributes,

  /**
   * A relationship field.
   */
  val relationships: MachineRelationships? = null
) {
  companion object
}
