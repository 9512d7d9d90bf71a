package com.obvivo.printing.report

import b.a.a.d_2
import kotlinx.a.h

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
    val printedAt: h
) {
    /**
     * idAdapter converts pages between Int and stored Long; printedAtAdapter converts h to and
     * from String.
     */
    class PrintLogAdapter(
        val idAdapter: d_2<Int, Long>,
        val printedAtAdapter: d_2<h, String>
    )
}
