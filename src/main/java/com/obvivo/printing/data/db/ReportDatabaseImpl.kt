/*
 * Implements AppStorage on a SQLDelight driver. One driver is shared by the transaction support
 * and by the two query objects for print logs and reports. The nested schema creates both tables
 * at version 2 and upgrades older databases. The schema has to be handed to whatever opens the
 * driver, because the constructor runs no table statements itself.
 */
package com.obvivo.printing.data.db

import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.AfterVersion
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlSchema
import com.obvivo.printing.db.AppStorage
import com.obvivo.printing.report.PrintLog
import com.obvivo.printing.report.PrintLogQueries
import com.obvivo.printing.report.Report
import com.obvivo.printing.report.ReportQueries

class ReportDatabaseImpl(
    driver: SqlDriver,
    printLogAdapter: PrintLog.Adapter,
    reportAdapter: Report.Adapter
) : TransacterImpl(
    driver
), AppStorage {

    /**
     * Each adapter converts the custom column types for its table, and both query objects use the
     * same driver passed to TransacterImpl.
     */
    override val printLogQueries = PrintLogQueries(driver, printLogAdapter)
    override val reportQueries = ReportQueries(driver, reportAdapter)

    object ReportSchema : SqlSchema<QueryResult.Value<Unit>> {
        // Fresh databases are created directly at this version, so raising it needs a matching
        // step in migrate.
        override val version: Long
            get() = 2

        override fun create(driver: SqlDriver): QueryResult.Value<Unit> {
            // Timestamps default to UTC text: strftime with %f yields milliseconds, and the
            // appended '000Z' pads them to six fraction digits, e.g. 10:15:30.123 becomes
            // 10:15:30.123000Z.
            driver.execute(
                null, """
                CREATE TABLE printLog (
                  id INTEGER PRIMARY KEY AUTOINCREMENT,
                  name TEXT NOT NULL,
                  report TEXT,
                  printer TEXT,
                  pages INTEGER,
                  paper TEXT,
                  layout TEXT,
                  result INTEGER NOT NULL,
                  remark TEXT,
                  printedAt TEXT NOT NULL DEFAULT (strftime('%Y-%m-%dT%H:%M:%f', 'now') || '000Z')
                )
                """.trimIndent(), 0
            )

            // Names are unique, so inserting a second report with an existing name fails. New
            // tables already carry protocol, defaulting to 'STANDARD'.
            driver.execute(
                null, """
                CREATE TABLE report (
                  id INTEGER PRIMARY KEY AUTOINCREMENT,
                  name TEXT NOT NULL,
                  label TEXT NOT NULL,
                  global INTEGER NOT NULL DEFAULT 0,
                  settings Text NOT NULL,
                  createdAt TEXT DEFAULT (strftime('%Y-%m-%dT%H:%M:%f', 'now') || '000Z'),
                  updatedAt TEXT DEFAULT (strftime('%Y-%m-%dT%H:%M:%f', 'now') || '000Z'),
                  protocol TEXT NOT NULL DEFAULT 'STANDARD',
                  CONSTRAINT uniq_name UNIQUE (name)
                )
                """.trimIndent(), 0
            )

            return QueryResult.Unit
        }

        override fun migrate(
            driver: SqlDriver,
            oldVersion: Long,
            newVersion: Long,
            vararg callbacks: AfterVersion
        ): QueryResult.Value<Unit> {
            // Callbacks run in ascending afterVersion order, and only for versions above
            // oldVersion up to newVersion. Upgrading from 1 to 2 runs only the afterVersion 2
            // callbacks, and they run before the protocol column is added.
            callbacks.filter { it.afterVersion in (oldVersion + 1)..newVersion }
                .sortedBy { it.afterVersion }
                .forEach { it.block(driver) }

            // With equal versions the callback range is empty and this check fails, so nothing
            // runs at all.
            if (oldVersion < newVersion) addProtocolColumn(driver, oldVersion, newVersion)

            return QueryResult.Unit
        }

        // Upgrading past version 1 adds the protocol column to existing report tables.
        private fun addProtocolColumn(
            driver: SqlDriver,
            oldVersion: Long,
            newVersion: Long
        ): QueryResult.Value<Unit> {
            // A version 2 table already has the column, and repeating the ALTER on it would fail.
            // Rows in upgraded tables get 'PIXEL' rather than the 'STANDARD' default used by newly
            // created tables.
            if (oldVersion <= 1 && newVersion > 1) {
                driver.execute(
                    null, """
                    ALTER TABLE report ADD COLUMN protocol TEXT NOT NULL DEFAULT 'PIXEL'
                    """.trimIndent(), 0
                )
            }
            return QueryResult.Unit
        }
    }
}
