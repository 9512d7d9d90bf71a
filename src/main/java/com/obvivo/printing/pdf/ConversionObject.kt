/*
 * Pairs a PdfInput source with its ObjectSettings, which may be null.
 */
package com.obvivo.printing.pdf

data class ConversionObject (
    val inputSource: PdfInput,
    val objectSettings : ObjectSettings?
)
