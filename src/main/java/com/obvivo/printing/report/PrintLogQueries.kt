/*
 * Runs SQL against the printLog table through a SqlDriver: paged reads with the newest rows first,
 * inserts that return the new id, the earliest print time and a row count. Column values pass
 * through PrintLog.Adapter, which converts pages between Int and Long and printedAt between
 * Instant and String. Read queries register listeners on the printLog table, and an insert
 * notifies them so live queries run again.
 */
package com.obvivo.printing.report

import app.cash.sqldelight.ExecutableQuery
import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver
import kotlinx.datetime.Instant

class PrintLogQueries(
    driver: SqlDriver,
    private val printLogAdapter: PrintLog.Adapter
) : TransacterImpl(driver) {

    /**
     * Maps each row by column position 0 to 9 in SELECT order. Non-null columns use !!, so a null
     * there throws. Pages and printedAt are decoded through the adapters.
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
            printedAt: Instant
        ) -> T
    ): Query<T> = SelectPrintLogsQuery(limit, offset) { cursor ->
        mapper(
            cursor.getLong(0)!!,
            cursor.getString(1)!!,
            cursor.getString(2),
            cursor.getString(3),
            cursor.getLong(4)?.let { printLogAdapter.pagesAdapter.decode(it) },
            cursor.getString(5),
            cursor.getString(6),
            cursor.getBoolean(7)!!,
            cursor.getString(8),
            printLogAdapter.printedAtAdapter.decode(cursor.getString(9)!!)
        )
    }

    /**
     * Builds PrintLog rows directly, because the mapper's parameters match its constructor.
     */
    fun selectPrintLogs(limit: Long, offset: Long): Query<PrintLog> =
        selectPrintLogs(limit, offset, ::PrintLog)

    /**
     * Nothing is written until the returned query is executed. Its result is the new row's id,
     * taken from RETURNING.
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
        printedAt: Instant
    ): ExecutableQuery<Long> = InsertPrintLogQuery(
        name, report, printer, pages, paper, layout, result, remark, printedAt
    ) { cursor -> cursor.getLong(0)!! }

    /**
     * MIN over the stored text gives one row, with NULL when the table is empty, so the mapper
     * then gets null.
     */
    fun <T : Any> selectEarliestPrintDate(
        mapper: (printedAt: Instant?) -> T
    ): Query<T> = Query(
        -1340859152,
        arrayOf("printLog"),
        driver,
        "PrintLog.sq",
        "selectEarliestPrintDate",
        "SELECT MIN(printedAt) FROM printLog"
    ) { cursor -> mapper(cursor.getString(0)?.let { printLogAdapter.printedAtAdapter.decode(it) }) }

    fun selectEarliestPrintDate(): Query<SelectEarliestPrintDate> =
        selectEarliestPrintDate(::SelectEarliestPrintDate)

    /**
     * COUNT(1) always returns one row, so getLong(0)!! holds, and an empty table yields 0.
     */
    fun countPrintLogs(): Query<Long> = Query(
        1500173491,
        arrayOf("printLog"),
        driver,
        "PrintLog.sq",
        "count",
        "SELECT COUNT(1) FROM printLog"
    ) { cursor -> cursor.getLong(0)!! }

    private inner class SelectPrintLogsQuery<out T : Any>(
        private val limit: Long,
        private val offset: Long,
        mapper: (SqlCursor) -> T
    ) : Query<T>(mapper) {
        /**
         * Registering on the printLog key lets the insert's notifyQueries reach this query.
         */
        override fun addListener(listener: Query.Listener) {
            driver.addListener("printLog", listener = listener)
        }

        override fun removeListener(listener: Query.Listener) {
            driver.removeListener("printLog", listener = listener)
        }

        /**
         * There are two placeholders, limit then offset. For example, limit 20 and offset 40 skip
         * the 40 highest ids and return the next 20, in descending id order.
         */
        override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
            driver.executeQuery(
                -1406880580,
                "SELECT printLog.id, printLog.name, printLog.report, printLog.printer, printLog.pages, printLog.paper, printLog.layout, printLog.result, printLog.remark, printLog.printedAt FROM printLog ORDER BY id DESC LIMIT ? OFFSET ?",
                mapper,
                2
            ) {
                bindLong(0, limit)
                bindLong(1, offset)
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
        private val printedAt: Instant,
        mapper: (SqlCursor) -> T
    ) : ExecutableQuery<T>(mapper) {
        /**
         * There are nine placeholders, bound 0 to 8 in the INSERT's column order.
         */
        override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
            driver.executeQuery(
                -1151180468,
                """
  |INSERT INTO printLog(name, report, printer, pages, paper, layout, result, remark, printedAt)
  |VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?) RETURNING id
  """.trimMargin(),
                mapper,
                9
            ) {
                bindString(0, name)
                bindString(1, report)
                bindString(2, printer)
                // A null pages value binds SQL NULL. Otherwise the adapter encodes the Int as a
                // Long.
                bindLong(3, pages?.let { printLogAdapter.pagesAdapter.encode(it) })
                bindString(4, paper)
                bindString(5, layout)
                bindBoolean(6, result)
                bindString(7, remark)
                // printedAt is required and is encoded to its stored String form.
                bindString(8, printLogAdapter.printedAtAdapter.encode(printedAt))
            }.also {
                // Runs after the statement and emits the printLog key, so listeners of
                // SelectPrintLogsQuery and the other printLog queries are told to re-run.
                notifyQueries(-1151180468) { emit -> emit("printLog") }
            }

        override fun toString(): String = "PrintLog.sq:insertPrintLog"
    }
}
