package com.obvivo.printing.db

import b.a.a.d_2
import com.obvivo.printing.data.PrintSettings
import com.obvivo.printing.desktop.JsonConfig
import kotlinx.serialization.encodeToString

/**
 * PrintSettings is stored as JsonConfig JSON, so rows written earlier must still decode under the
 * current settings.
 */
object PrintJobJsonCodec : d_2<PrintSettings, String> {
    override fun a(databaseValue: String): PrintSettings = JsonConfig.decodeFromString<PrintSettings>(databaseValue)
    override fun b(value: PrintSettings): String = JsonConfig.encodeToString(value)
}
