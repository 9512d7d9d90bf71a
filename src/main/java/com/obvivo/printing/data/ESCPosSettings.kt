/*
 * Serializable settings with defaults for width, feed lines, dpi, cash-drawer opening and paper
 * cutting.
 */
package com.obvivo.printing.data

import kotlinx.serialization.Serializable

@Serializable
data class ESCPosSettings(
    val width: CodePage = CodePage.WIDTH_80MM,
    val feedLines: Int = 2,
    val dpi: Int = 203,
    val openCashDrawer: Boolean = true,
    val cutPaper: Boolean = true,
)
