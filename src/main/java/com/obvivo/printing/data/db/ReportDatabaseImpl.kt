package com.obvivo.printing.data.db

import androidx.compose.b.aT
import b.a.a.d.c_2
import b.a.a.d.e_2
import b.a.a.l
import com.obvivo.printing.db.AppStorage
import com.obvivo.printing.report.PrintLog
import com.obvivo.printing.report.PrintLogQueries
import com.obvivo.printing.report.Report
import com.obvivo.printing.report.ReportQueries

class ReportDatabaseImpl(
    driver: c_2,
    printLogAdapter: PrintLog.Adapter,
    reportLookUps: Report.ReportLookUps
) : l(
    driver
), AppStorage {

    override val driver = PrintLogQueries(driver, printLogAdapter)
    override val migrator = ReportQueries(driver, reportLookUps)

    object ReportSchema : e_2 {

        override fun a(driver: c_2): b.a.a.d.a_2 {
            // The printedAt default uses %f, which gives seconds with three decimals, and the
            // appended '000Z' pads that to six, so 45.123 becomes 45.123000Z.
            c_2.a_2.a(
                driver, null, """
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
                """.trimIndent(), 0, null, 8, null
            )

            // Name is UNIQUE, so inserting a second report with the same name fails. A freshly
            // created table defaults protocol to 'STANDARD'.
            c_2.a_2.a(
                driver, null, """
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
                """.trimIndent(), 0, null, 8, null
            )

            return b.a.a.d.a_2.a_3.a()
        }

        override fun a(
            driver: c_2,
            oldVersion: Long,
            newVersion: Long,
            vararg callbacks: aT
        ): b.a.a.d.a_2 {
            // Only callbacks with version in (oldVersion, newVersion] run, in ascending order;
            // upgrading 1→3 runs versions 2 and 3 and skips 1.
            callbacks.filter { it.version in (oldVersion + 1)..newVersion }
                .sortedBy { it.version }
                .forEach { it.migrate(driver) }

            // This runs after the callbacks, so on an upgrade from version 1 they see the report
            // table without protocol.
            if (oldVersion < newVersion) addProtocolColumn(driver, oldVersion, newVersion)

            return b.a.a.d.a_2.a_3.a()
        }

        // Upgrading past version 1 adds the protocol column to existing report tables.
        private fun addProtocolColumn(
            driver: c_2,
            oldVersion: Long,
            newVersion: Long
        ): b.a.a.d.a_2.b_2 {
            // Only an upgrade crossing from version 1 or lower adds the column, so it is never
            // added twice. Existing rows then read 'PIXEL', not the fresh-install 'STANDARD'.
            if (oldVersion <= 1 && newVersion > 1) {
                c_2.a_2.a(
                    driver, null, """
                    ALTER TABLE report ADD COLUMN protocol TEXT NOT NULL DEFAULT 'PIXEL'
                    """.trimIndent(), 0, null, 8, null
                )
            }
            return b.a.a.d.a_2.a_3.a()
        }
    }
}
