/*
 * Holds text with an optional language tag; equality and hashing use both fields, with a null
 * language hashing as 0.
 */
package app.text.value

class LocalizedText(val text: String, val language: String? = null) {
    /**
     * Prefixes the language in brackets, e.g. "[en] hello"; without a language only the text
     * appears.
     */
    override fun toString() = (if (language == null) "" else "[${language}] ") + text

    override fun hashCode(): Int {
        var result = text.hashCode()
        result = 31 * result + (language?.hashCode() ?: 0)
        return result
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if(other !is LocalizedText) return false

        if (text != other.text) return false
        if (language != other.language) return false

        return true
    }
}
