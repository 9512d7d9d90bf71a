/*
 * Serializable printer entry whose display name is sent under the display_name key.
 */
package com.obvivo.printing.server

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class PrinterResponse(
    val name: String,
    @SerialName("display_name") val displayName: String
)
