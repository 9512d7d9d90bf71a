package com.obvivo.printing.data

import com.obvivo.printing.desktop.translations
import kotlinx.serialization.Serializable

/**
 * AUTO takes the document's own page size and Custom the settings' customSize; both have no size.
 */
@Serializable
enum class PaperSize(private val text: String, val size: SizeMM?) : Labeled {
    AUTO("Auto", null),
    A3("A3", SizeMM.A3),
    A4("A4", SizeMM.A4),
    A5("A5", SizeMM.A5),
    B4("B4", SizeMM.B4),
    B5("B5", SizeMM.B5),
    Executive("Executive", SizeMM.Executive),
    Statement("Statement", SizeMM.Statement),
    Tabloid("Tabloid", SizeMM.Tabloid),
    Letter("Letter", SizeMM.Letter),
    Legal("Legal", SizeMM.Legal),
    Custom("Custom", null);

    override val label: String
        get() = translations.translate(text)
}
