/*
 * Page selection, labelled by translating its English text each time the label is read.
 */
package com.obvivo.printing.data

import com.obvivo.printing.desktop.translations
import kotlinx.serialization.Serializable

/**
 * Which pages to print; Custom uses the settings' customRange.
 */
@Serializable
enum class PageFormat(private val text: String) : Labeled {
    All("All"),
    Odd("Odd"),
    Even("Even"),
    Custom("Custom");

    override val label: String
        get() = translations.translate(text)

    companion object {
        // Matches only current translated labels; text from another language throws
        // NoSuchElementException.
        fun parse(text: String): PageFormat = entries.first { it.label == text }
    }
}
