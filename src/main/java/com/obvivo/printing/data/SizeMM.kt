/*
 * Serializable width and height pair in whole millimetres, with named paper sizes; the SerialName
 * fixes the serialized type name to this string.
 */
package com.obvivo.printing.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.obvivo.printing.data.SizeMM")
data class SizeMM(val width: Int, val height: Int) {
    /**
     * Every preset is portrait, with the shorter side as width; A4, for example, is 210 by 297.
     */
    companion object {
        val A3: SizeMM = SizeMM(297, 420)
        val A4: SizeMM = SizeMM(210, 297)
        val A5: SizeMM = SizeMM(148, 210)
        val B4: SizeMM = SizeMM(250, 353)
        val B5: SizeMM = SizeMM(176, 250)
        val Executive: SizeMM = SizeMM(184, 267)
        val Statement: SizeMM = SizeMM(140, 216)
        val Tabloid: SizeMM = SizeMM(279, 432)
        val Letter: SizeMM = SizeMM(216, 279)
        val Legal: SizeMM = SizeMM(216, 356)
    }
}
