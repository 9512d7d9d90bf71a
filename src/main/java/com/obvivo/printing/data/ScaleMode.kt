package com.obvivo.printing.data

import com.obvivo.printing.desktop.translations
import kotlinx.serialization.Serializable

/**
 * How a page is scaled onto the sheet; Custom uses the settings' customScale (in %).
 */
@Serializable
enum class ScaleMode(private val text: String) : Labeled {
    FitToPrintable("Fit to printable area"),
    ActualSize("Actual size"),
    Custom("Custom");

    override val label: String
        get() = translations.translate(text)

    companion object {
        fun all(): List<ScaleMode> = entries

        fun fromName(label: String): ScaleMode = entries.first { it.label == label }
    }
}
