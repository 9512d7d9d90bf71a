package com.obvivo.printing.report

import app.cash.sqldelight.ColumnAdapter
import kotlinx.datetime.Instant

data class PrintLog(
    val id: Long,
    val name: String,
    val report: String?,
    val printer: String?,
    val pages: Int?,
    val paper: String?,
    val layout: String?,
    val result: Boolean,
    val remark: String?,
    val printedAt: Instant
) {
    /**
     * pagesAdapter converts pages between Int and stored Long; printedAtAdapter converts Instant to and
     * from String.
     */
    class Adapter(
        val pagesAdapter: ColumnAdapter<Int, Long>,
        val printedAtAdapter: ColumnAdapter<Instant, String>
    )
}
