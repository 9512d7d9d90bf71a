/*
 * Describes a report for kotlinx serialization: snake_case keys map to three fields, and only
 * name, model and reportName must be present in the input, while the rest fall back to false or
 * null.
 */
package com.obvivo.printing.pdf

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ReportMeta(val name: String,
                      val model: String,
                      @SerialName("save_attachment")
                      val saveAttachment: Boolean = false,
                      val header: String? = null,
                      val footer: String? = null,
                      @SerialName("wkhtmltopdf_args")
                      val wkhtmltopdfArgs: List<String>? = null,
                      val cookies: Map<String, String?>? = null,
                      @SerialName("report_name")
                      val reportName: String)
