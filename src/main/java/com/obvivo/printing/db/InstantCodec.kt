package com.obvivo.printing.db

import app.cash.sqldelight.ColumnAdapter
import kotlinx.datetime.Instant

/**
 * Stored as the toString text of Instant; decode must read back whatever encode writes.
 */
object InstantCodec : ColumnAdapter<Instant, String> {
    override fun decode(databaseValue: String): Instant = Instant.parse(databaseValue)
    override fun encode(value: Instant): String = value.toString()
}
