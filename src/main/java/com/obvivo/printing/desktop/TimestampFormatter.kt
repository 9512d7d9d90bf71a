/*
 * Formats an Instant as a "year-month-day hour:minute:second" string in the given time zone, or
 * the system default if none is passed; the pattern is built once and shared by every call.
 */
package com.obvivo.printing.desktop

import kotlinx.datetime.Instant
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.TimeZone
import kotlinx.datetime.format
import kotlinx.datetime.format.FormatStringsInDatetimeFormats
import kotlinx.datetime.format.byUnicodePattern
import kotlinx.datetime.toLocalDateTime

@OptIn(FormatStringsInDatetimeFormats::class)
private val timestampFormat = LocalDateTime.Format {
    // HH is the 24-hour clock, so an afternoon hour prints as 13 to 23.
    byUnicodePattern("uuuu-MM-dd HH:mm:ss")
}

object TimestampFormatter {
    internal fun formatTimestamp(instant: Instant, timeZone: TimeZone = TimeZone.currentSystemDefault()): String {
        val localDateTime = instant.toLocalDateTime(timeZone)
        return localDateTime.format(timestampFormat)
    }
}
