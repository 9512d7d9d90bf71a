/*
 * Serializable body of an image print request with snake_case keys; image and doc_names must be
 * present, and every other field falls back to its default.
 */
package com.obvivo.printing.server

import com.obvivo.printing.data.ESCPosSettings
import com.obvivo.printing.data.PrintProtocol
import com.obvivo.printing.desktop.translations
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The default title goes through translations each time an instance is built without one.
 */
@Serializable
data class ImagePayload(
    val image: String,
    @SerialName("report_name") val reportName: String = "pos_receipt",
    @SerialName("report_title") val reportTitle: String = translations.translate("PoS Receipt"),
    @SerialName("doc_names") val docNames: String,
    val protocol: PrintProtocol = PrintProtocol.ESCPOS,
    @SerialName("printer_name") val printerName: String? = null,
    @SerialName("escpos_settings") val escposSettings: ESCPosSettings? = null
)
