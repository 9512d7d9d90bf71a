package com.obvivo.printing.report

import b.a.a.d.c_2
import b.a.a.k
import b.a.a.l
import kotlinx.a.h

class PrintLogQueries(
    driver: c_2,
    private val adapters: PrintLog.PrintLogAdapter
) : l(driver) {

    /**
     * Cursor indexes 0–9 must follow the SELECT column order. Columns read with !! throw when the
     * stored value is NULL. Pages are read as Long and turned back into Int.
     */
    fun <T : Any> selectPrintLogs(
        limit: Long,
        offset: Long,
        mapper: (
            id: Long,
            name: String,
            report: String?,
            printer: String?,
            pages: Int?,
            paper: String?,
            layout: String?,
            result: Boolean,
            remark: String?,
            printedAt: h
        ) -> T
    ): b.a.a.h<T> = SelectPrintLogsQuery(limit, offset) { cursor ->
        mapper(
            cursor.b(0)!!,
            cursor.a(1)!!,
            cursor.a(2),
            cursor.a(3),
            cursor.b(4)?.let { adapters.idAdapter.a(it) },
            cursor.a(5),
            cursor.a(6),
            cursor.c(7)!!,
            cursor.a(8),
            adapters.printedAtAdapter.a(cursor.a(9)!!)
        )
    }

    /**
     * Maps rows straight into PrintLog, so the mapper's parameter order must match its
     * constructor.
     */
    fun selectPrintLogs(limit: Long, offset: Long): b.a.a.h<PrintLog> =
        selectPrintLogs(limit, offset, ::PrintLog)

    /**
     * RETURNING id yields the new row's id in column 0.
     */
    fun insertPrintLog(
        name: String,
        report: String?,
        printer: String?,
        pages: Int?,
        paper: String?,
        layout: String?,
        result: Boolean,
        remark: String?,
        printedAt: h
    ): b.a.a.e_2<Long> = InsertPrintLogQuery(
        name, report, printer, pages, paper, layout, result, remark, printedAt
    ) { cursor -> cursor.b(0)!! }

    /**
     * MIN over an empty table yields NULL, so the mapper then receives null.
     */
    fun <T : Any> selectEarliestPrintDate(
        mapper: (printedAt: h?) -> T
    ): b.a.a.h<T> = k.a_2.a(
        -1340859152,
        arrayOf("printLog"),
        a_(),
        "PrintLog.sq",
        "selectEarliestPrintDate",
        "SELECT MIN(printedAt) FROM printLog"
    ) { cursor -> mapper(cursor.a(0)?.let { adapters.printedAtAdapter.a(it) }) }

    fun selectEarliestPrintDate(): b.a.a.h<SelectEarliestPrintDate> =
        selectEarliestPrintDate(::SelectEarliestPrintDate)

    /**
     * COUNT always returns exactly one row, so the !! holds even for an empty table.
     */
    fun countPrintLogs(): b.a.a.h<Long> = k.a_2.a(
        1500173491,
        arrayOf("printLog"),
        a_(),
        "PrintLog.sq",
        "count",
        "SELECT COUNT(1) FROM printLog"
    ) { cursor -> cursor.b(0)!! }

    private inner class SelectPrintLogsQuery<out T : Any>(
        private val limit: Long,
        private val offset: Long,
        mapper: (b.a.a.d.b_2) -> T
    ) : b.a.a.h<T>(mapper) {
        override fun a(listener: b.a.a.h.a_2) {
            a_().a(arrayOf("printLog"), listener)
        }

        override fun b(listener: b.a.a.h.a_2) {
            a_().b(arrayOf("printLog"), listener)
        }

        /**
         * Newest ids come first. For example, limit 20 with offset 40 returns rows 41–60 of that
         * order.
         */
        override fun <R> a(mapper: (b.a.a.d.b_2) -> b.a.a.d.a_2<R>): b.a.a.d.a_2<R> =
            a_().a(
                "SELECT printLog.id, printLog.name, printLog.report, printLog.printer, printLog.pages, printLog.paper, printLog.layout, printLog.result, printLog.remark, printLog.printedAt FROM printLog ORDER BY id DESC LIMIT ? OFFSET ?",
                mapper
            ) {
                // Bind indexes follow the placeholder order, LIMIT first and then OFFSET.
                a(0, limit)
                a(1, offset)
            }

        override fun toString(): String = "PrintLog.sq:selectPrintLogs"
    }

    private inner class InsertPrintLogQuery<out T : Any>(
        private val name: String,
        private val report: String?,
        private val printer: String?,
        private val pages: Int?,
        private val paper: String?,
        private val layout: String?,
        private val result: Boolean,
        private val remark: String?,
        private val printedAt: h,
        mapper: (b.a.a.d.b_2) -> T
    ) : b.a.a.e_2<T>(mapper) {
        override fun <R> a(mapper: (b.a.a.d.b_2) -> b.a.a.d.a_2<R>): b.a.a.d.a_2<R> =
            a_().a(
                """
  |INSERT INTO printLog(name, report, printer, pages, paper, layout, result, remark, printedAt)
  |VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?) RETURNING id
  """.trimMargin(),
                mapper
            ) {
                // Bind indexes 0–8 follow the INSERT column list. Pages are widened to Long and
                // printedAt is stored as a String.
                a(0, name)
                a(1, report)
                a(2, printer)
                a(3, pages?.let { adapters.idAdapter.b(it) })
                a(4, paper)
                a(5, layout)
                a(6, result)
                a(7, remark)
                a(8, adapters.printedAtAdapter.b(printedAt))
            }

        override fun toString(): String = "PrintLog.sq:insertPrintLog"
    }
}
