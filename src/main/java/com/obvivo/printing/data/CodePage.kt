package com.obvivo.printing.data

import kotlinx.serialization.Serializable

/**
 * The receipt paper width, with the printer's raster width in dots at 203 dpi.
 */
@Serializable
enum class CodePage(override val label: String, val dots: Int) : Labeled {
    WIDTH_80MM("80mm", 576),
    WIDTH_58MM("58mm", 384),
}
