/*
 * Stores PrintSettings in a text column as JSON using the shared json instance; decode only reads
 * what encode wrote under that same configuration.
 */
package com.obvivo.printing.db

import app.cash.sqldelight.ColumnAdapter
import com.obvivo.printing.data.PrintSettings
import com.obvivo.printing.desktop.json
import kotlinx.serialization.encodeToString

object PrintSettingsJsonCodec : ColumnAdapter<PrintSettings, String> {
    override fun decode(databaseValue: String): PrintSettings = json.decodeFromString<PrintSettings>(databaseValue)
    override fun encode(value: PrintSettings): String = json.encodeToString(value)
}
