/*
 * Colour or monochrome printing, labelled by translating its text on each read.
 */
package com.obvivo.printing.data

import com.obvivo.printing.desktop.translations
import kotlinx.serialization.Serializable

@Serializable
enum class ColorSpec(private val text: String) : Labeled {
    Color("Color"),
    Monochrome("Monochrome");

    override val label: String
        get() = translations.translate(text)

    companion object {
        // Throws NoSuchElementException when no current translated label matches.
        fun fromName(label: String): ColorSpec = entries.first { it.label == label }
    }
}
