package com.obvivo.printing.db

import b.a.a.d_2
import com.obvivo.printing.data.PrintProtocol
import com.obvivo.printing.desktop.JsonConfig
import kotlinx.serialization.encodeToString

/**
 * PrintProtocol is stored as JsonConfig JSON. Changing those JSON settings can stop existing rows
 * from decoding.
 */
object SettingsJsonCodec : d_2<PrintProtocol, String> {
    override fun a(databaseValue: String): PrintProtocol = JsonConfig.decodeFromString<PrintProtocol>(databaseValue)
    override fun b(value: PrintProtocol): String = JsonConfig.encodeToString(value)
}
