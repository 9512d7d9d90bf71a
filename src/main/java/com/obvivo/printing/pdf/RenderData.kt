package com.obvivo.printing.pdf

import kotlinx.serialization.Serializable

/**
 * Report meta data together with the documents to render
 */
@Serializable
data class RenderData(val meta: ReportMeta, val documents: List<Document>)
