/*
 * Stores a PrintProtocol in a text column as JSON using the shared json instance; decode only
 * reads what encode wrote under that same configuration.
 */
package com.obvivo.printing.db

import app.cash.sqldelight.ColumnAdapter
import com.obvivo.printing.data.PrintProtocol
import com.obvivo.printing.desktop.json
import kotlinx.serialization.encodeToString

object PrintProtocolJsonCodec : ColumnAdapter<PrintProtocol, String> {
    override fun decode(databaseValue: String): PrintProtocol = json.decodeFromString<PrintProtocol>(databaseValue)
    override fun encode(value: PrintProtocol): String = json.encodeToString(value)
}
