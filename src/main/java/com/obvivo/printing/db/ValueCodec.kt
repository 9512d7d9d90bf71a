package com.obvivo.printing.db

import b.a.a.d_2
import kotlinx.a.h

/**
 * Stored as the toString text of h; a must read back whatever b writes.
 */
object ValueCodec : d_2<h, String> {
    override fun a(databaseValue: String): h = h.a(databaseValue)
    override fun b(value: h): String = value.toString()
}
