/*
 * Serializable sealed hierarchy of print targets: a named generic printer and a single
 * save-to-file target, told apart by the serial names "generic" and "file". Each subclass supplies
 * a label, which toString returns.
 */
package com.obvivo.printing.data

import com.obvivo.printing.desktop.getTranslations
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
sealed class Printer : Labeled {
    abstract val name: String
    abstract val isActive: Boolean

    final override fun toString(): String = label

    @Serializable @SerialName("generic")
    class GenericPrinter(override val name: String, override val isActive: Boolean = true): Printer() {
        override val label: String
            get() = name

        // printers are equal when their names match, regardless of active state
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false
            other as GenericPrinter
            return name == other.name
        }

        /**
         * Hashes the name only, matching equals, so active and inactive printers with one name
         * collide in sets and maps.
         */
        override fun hashCode(): Int = name.hashCode()
    }

    @Serializable @SerialName("file")
    data object SaveAsFile : Printer() {
        /**
         * Fixed untranslated name, while label below is translated each time it is read.
         */
        override val name: String
            get() = "Save As ..."

        override val isActive: Boolean
            get() = true

        override val label: String
            get() = getTranslations().translate("Save As ...")
    }
}
