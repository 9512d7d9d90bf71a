package com.obvivo.printing.data

import kotlinx.serialization.Serializable

/**
 * The kind of bytes a print job carries.
 */
@Serializable
enum class ContentType { PDF, IMAGE, ZPL }
