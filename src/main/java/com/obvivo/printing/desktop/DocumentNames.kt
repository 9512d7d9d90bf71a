package com.obvivo.printing.desktop

import kotlinx.datetime.Clock
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.TimeZone
import kotlinx.datetime.format
import kotlinx.datetime.toLocalDateTime

object DocumentNames {
    /**
     * Truncate the document name with an ellipsis if it exceeds the limit.
     */
    fun truncate(documentName: String, max: Int): String {
        if (documentName.length <= max) {
            return documentName
        }

        // We're pointing towards the last 3 characters being the ellipsis
        val endIndex = if (max > ELLIPSIS.length) {
            max - ELLIPSIS.length
        } else {
            0
        }

        return documentName.substring(0, endIndex) + ELLIPSIS
    }
}


/**
 * Format the current local date and time as a timestamp suitable for use in filenames.
 */
fun currentTimestamp(): String {
    // Output is digits with one dash between date and time, with no separators that would need
    // replacing in a file name.
    val format = LocalDateTime.Format {
        year()
        monthNumber()
        day()
        chars("-")

        hour()
        minute()
        second()
    }

    val currentDateTime = Clock.System.now().toLocalDateTime(TimeZone.currentSystemDefault())
    return currentDateTime.format(format)
}


private const val ELLIPSIS = "..."
