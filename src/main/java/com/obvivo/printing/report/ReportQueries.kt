/*
 * Reads and writes rows of the report table through a SqlDriver, turning each cursor row into a
 * Report and each field back into bound SQL parameters with the adapters in reportAdapter. Every
 * read returns a Query tied to the "report" table, and every write ends with notifyQueries for
 * that same table, so listening queries re-run after an insert, update or delete. The two
 * parameterised reads use private inner Query subclasses that keep their bound arguments and
 * register their listeners on the driver directly.
 */
package com.obvivo.printing.report

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver
import com.obvivo.printing.data.PrintProtocol
import com.obvivo.printing.data.PrintSettings

class ReportQueries(driver: SqlDriver, private val reportAdapter: Report.Adapter) :
        TransacterImpl(driver) {
    /**
     * Matches only non-global rows with exactly this name, so a global row of the same name is
     * never returned, and several rows come back if names repeat. The mapper reads columns by
     * position 0 to 7, which must follow the SELECT order in FindByNameQuery. Each !! throws if
     * its column is NULL, while createdAt and updatedAt stay null.
     */
    fun findByName(name: String): Query<Report> = FindByNameQuery(name) { cursor ->
        val id = reportAdapter.idAdapter.decode(cursor.getLong(0)!!)
        val name_ = cursor.getString(1)!!
        val label = cursor.getString(2)!!
        val global = cursor.getBoolean(3)!!
        val settings = reportAdapter.settingsAdapter.decode(cursor.getString(4)!!)
        val createdAt = cursor.getString(5)?.let { reportAdapter.createdAtAdapter.decode(it) }
        val updatedAt = cursor.getString(6)?.let { reportAdapter.updatedAtAdapter.decode(it) }
        val protocol = reportAdapter.protocolAdapter.decode(cursor.getString(7)!!)
        Report(
                id = id,
                name = name_,
                label = label,
                global = global,
                settings = settings,
                createdAt = createdAt,
                updatedAt = updatedAt,
                protocol = protocol
        )
    }

    /**
     * Counts the same rows that selectReports pages over, so a count of 45 with limit 20 gives
     * three pages. The literal includes double quotes, so it only matches rows whose protocol
     * adapter wrote the value with those quotes.
     */
    fun count(): Query<Long> = Query(-1019046986, arrayOf("report"), driver, "Report.sq", "count",
            "SELECT COUNT(1) FROM report WHERE global = 0 AND protocol != '\"ESCPOS\"'") { cursor ->
        cursor.getLong(0)!!
    }

    /**
     * Newest id comes first, and offset counts skipped rows, not pages: page 3 at 20 per page is
     * limit 20, offset 40.
     */
    fun selectReports(limit: Long, offset: Long): Query<Report> = SelectReportsQuery(limit, offset) { cursor ->
        val id = reportAdapter.idAdapter.decode(cursor.getLong(0)!!)
        val name = cursor.getString(1)!!
        val label = cursor.getString(2)!!
        val global = cursor.getBoolean(3)!!
        val settings = reportAdapter.settingsAdapter.decode(cursor.getString(4)!!)
        val createdAt = cursor.getString(5)?.let { reportAdapter.createdAtAdapter.decode(it) }
        val updatedAt = cursor.getString(6)?.let { reportAdapter.updatedAtAdapter.decode(it) }
        val protocol = reportAdapter.protocolAdapter.decode(cursor.getString(7)!!)
        Report(
                id = id,
                name = name,
                label = label,
                global = global,
                settings = settings,
                createdAt = createdAt,
                updatedAt = updatedAt,
                protocol = protocol
        )
    }

    /**
     * last_insert_rowid() belongs to the connection, so this finds the new row only when it runs
     * on the same connection right after insert and before any other insert.
     */
    fun getLastInsertedReport(): Query<Report> = Query(1973398335, arrayOf("report"), driver,
            "Report.sq", "getLastInsertedReport",
            "SELECT report.id, report.name, report.label, report.global, report.settings, report.createdAt, report.updatedAt, report.protocol FROM report WHERE id = last_insert_rowid()") { cursor ->
        val id = reportAdapter.idAdapter.decode(cursor.getLong(0)!!)
        val name = cursor.getString(1)!!
        val label = cursor.getString(2)!!
        val global = cursor.getBoolean(3)!!
        val settings = reportAdapter.settingsAdapter.decode(cursor.getString(4)!!)
        val createdAt = cursor.getString(5)?.let { reportAdapter.createdAtAdapter.decode(it) }
        val updatedAt = cursor.getString(6)?.let { reportAdapter.updatedAtAdapter.decode(it) }
        val protocol = reportAdapter.protocolAdapter.decode(cursor.getString(7)!!)
        Report(
                id = id,
                name = name,
                label = label,
                global = global,
                settings = settings,
                createdAt = createdAt,
                updatedAt = updatedAt,
                protocol = protocol
        )
    }

    /**
     * Sorting compares the stored text, which puts the timestamps written by update in time order.
     * SQLite sorts NULLs last under DESC, so a null comes back only when no row has an updatedAt,
     * and an empty table yields no row.
     */
    fun lastUpdateTimestamp(): Query<LastUpdateTimestamp> = Query(1126685502, arrayOf("report"),
            driver, "Report.sq", "lastUpdateTimestamp",
            "SELECT updatedAt FROM report ORDER BY updatedAt DESC LIMIT 1") { cursor ->
        LastUpdateTimestamp(
                updatedAt = cursor.getString(0)?.let { reportAdapter.updatedAtAdapter.decode(it) }
        )
    }

    /**
     * Every row flagged global is returned, and nothing here limits that to one row.
     */
    fun getGlobalSetting(): Query<Report> = Query(-169938832, arrayOf("report"), driver, "Report.sq",
            "getGlobalSetting",
            "SELECT report.id, report.name, report.label, report.global, report.settings, report.createdAt, report.updatedAt, report.protocol FROM report WHERE global = 1") { cursor ->
        val id = reportAdapter.idAdapter.decode(cursor.getLong(0)!!)
        val name = cursor.getString(1)!!
        val label = cursor.getString(2)!!
        val global = cursor.getBoolean(3)!!
        val settings = reportAdapter.settingsAdapter.decode(cursor.getString(4)!!)
        val createdAt = cursor.getString(5)?.let { reportAdapter.createdAtAdapter.decode(it) }
        val updatedAt = cursor.getString(6)?.let { reportAdapter.updatedAtAdapter.decode(it) }
        val protocol = reportAdapter.protocolAdapter.decode(cursor.getString(7)!!)
        Report(
                id = id,
                name = name,
                label = label,
                global = global,
                settings = settings,
                createdAt = createdAt,
                updatedAt = updatedAt,
                protocol = protocol
        )
    }

    /**
     * createdAt and updatedAt are left out of the column list, so they take the table's default or
     * NULL.
     */
    fun insert(
        name: String,
        label: String,
        global: Boolean,
        settings: PrintSettings,
        protocol: PrintProtocol
    ) {
        driver.execute(-1523403979,
                "INSERT INTO report(name, label, global, settings, protocol) VALUES (?, ?, ?, ?, ?)", 5) {
            bindString(0, name)
            bindString(1, label)
            bindBoolean(2, global)
            bindString(3, reportAdapter.settingsAdapter.encode(settings))
            bindString(4, reportAdapter.protocolAdapter.encode(protocol))
        }
        // Notifying "report" makes every live query on that table re-run, including the paged list
        // and the count.
        notifyQueries(-1523403979, { emit ->
            emit("report")
        })
    }

    fun update(
        name: String,
        label: String,
        global: Boolean,
        settings: PrintSettings,
        protocol: PrintProtocol,
        id: Int
    ) {
        // updatedAt comes from the database clock, not a parameter: %f gives seconds with three
        // decimals, such as 07.250, and the appended '000Z' turns that into 07.250000Z. An id that
        // matches no row updates nothing and raises no error.
        driver.execute(1692844758,
                "UPDATE report SET name = ?, label = ?, global = ?, settings = ?, protocol = ?, updatedAt = strftime('%Y-%m-%dT%H:%M:%f', 'now') || '000Z' WHERE id = ?", 6) {
            bindString(0, name)
            bindString(1, label)
            bindBoolean(2, global)
            bindString(3, reportAdapter.settingsAdapter.encode(settings))
            bindString(4, reportAdapter.protocolAdapter.encode(protocol))
            // The id goes through idAdapter, as on every read.
            bindLong(5, reportAdapter.idAdapter.encode(id))
        }
        notifyQueries(1692844758, { emit ->
            emit("report")
        })
    }

    /**
     * Unlike findByName, this has no global filter, so it removes every row with this name,
     * including a global one.
     */
    fun delete(name: String) {
        driver.execute(1873043000, "DELETE FROM report WHERE name = ?", 1) {
            bindString(0, name)
        }
        notifyQueries(1873043000, { emit ->
            emit("report")
        })
    }

    /**
     * Keeps the bound name so that each re-run after a notification uses the same argument.
     */
    private inner class FindByNameQuery<out T : Any>(
        private val name: String,
        mapper: (SqlCursor) -> T
    ) : Query<T>(mapper) {
        override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
                driver.executeQuery(831141972,
                        "SELECT report.id, report.name, report.label, report.global, report.settings, report.createdAt, report.updatedAt, report.protocol FROM report WHERE global = 0 AND name = ?",
                        mapper, 1) {
            bindString(0, name)
        }

        /**
         * Listening on "report" ties this query to the notifyQueries calls in insert, update and
         * delete.
         */
        override fun addListener(listener: Query.Listener) {
            driver.addListener("report", listener = listener)
        }

        override fun removeListener(listener: Query.Listener) {
            driver.removeListener("report", listener = listener)
        }

        override fun toString(): String = "Report.sq:findByName"
    }

    private inner class SelectReportsQuery<out T : Any>(
        private val limit: Long,
        private val offset: Long,
        mapper: (SqlCursor) -> T
    ) : Query<T>(mapper) {
        override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
                driver.executeQuery(-1136980790,
                        "SELECT report.id, report.name, report.label, report.global, report.settings, report.createdAt, report.updatedAt, report.protocol FROM report WHERE global = 0 AND protocol != '\"ESCPOS\"' ORDER BY id DESC LIMIT ? OFFSET ?",
                        mapper, 2) {
            // limit and offset bind to the two ? placeholders in that order.
            bindLong(0, limit)
            bindLong(1, offset)
        }

        override fun addListener(listener: Query.Listener) {
            driver.addListener("report", listener = listener)
        }

        override fun removeListener(listener: Query.Listener) {
            driver.removeListener("report", listener = listener)
        }

        override fun toString(): String = "Report.sq:selectReports"
    }
}
