/*
 * Serializable document record whose multi-word properties use snake_case names when serialized.
 */
package com.obvivo.printing.pdf

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only name, content and contentType must be supplied; id, createDate and attachmentId default to
 * null when absent.
 */
@Serializable
data class Document(
    val id: Int? = null,
    val name: String,
    val content: String,
    @SerialName(value = "content_type") val contentType : String,
    @SerialName(value = "create_date") val createDate: String? = null,
    @SerialName(value = "attachment_id") val attachmentId: Int?= null
)
