/*
 * Builds the AppStorage implementation from a SQL driver and the column adapters for the print log
 * and report tables.
 */
package com.obvivo.printing.data.db

import app.cash.sqldelight.db.SqlDriver
import com.obvivo.printing.db.AppStorage
import com.obvivo.printing.report.PrintLog
import com.obvivo.printing.report.Report
import kotlin.reflect.KClass

object ReportDatabaseFactory {
    @JvmStatic
    fun create(
        storageClass: KClass<AppStorage>,
        driver: SqlDriver,
        printLogAdapter: PrintLog.Adapter,
        reportAdapter: Report.Adapter
    ): AppStorage {
        // Each call builds a new ReportDatabaseImpl around the given driver, so callers wanting a
        // single storage instance must keep and reuse this result.
        return ReportDatabaseImpl(
            driver,
            printLogAdapter,
            reportAdapter
        )
    }
}
