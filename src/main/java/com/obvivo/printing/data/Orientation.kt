/*
 * Page orientation, whose label is its text translated on each read.
 */
package com.obvivo.printing.data

import com.obvivo.printing.desktop.translations
import kotlinx.serialization.Serializable

@Serializable
enum class Orientation(private val text: String) : Labeled {
    Portrait("Portrait"),
    Landscape("Landscape");

    override val label: String
        get() = translations.translate(text)

    companion object {
        // Throws NoSuchElementException when no translated label matches.
        fun fromString(label: String): Orientation = entries.first { it.label == label }
    }
}
