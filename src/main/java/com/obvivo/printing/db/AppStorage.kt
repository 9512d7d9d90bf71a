/*
 * Typed entry point to the report database, with report and print-log queries plus transactions
 * through Transacter. Callers pass a driver and column adapters for PrintLog and Report rows to
 * get an instance.
 */
package com.obvivo.printing.db

import app.cash.sqldelight.Transacter
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlSchema
import com.obvivo.printing.data.db.ReportDatabaseFactory
import com.obvivo.printing.data.db.ReportDatabaseImpl
import com.obvivo.printing.report.PrintLog
import com.obvivo.printing.report.PrintLogQueries
import com.obvivo.printing.report.Report
import com.obvivo.printing.report.ReportQueries

interface AppStorage : Transacter {
    val reportQueries: ReportQueries
    val printLogQueries: PrintLogQueries

    companion object FACTORY {
        /**
         * DatabaseOpener calls create or migrate on this schema before the driver is used for
         * queries.
         */
        fun schema(): SqlSchema<QueryResult.Value<Unit>> = ReportDatabaseImpl.ReportSchema

        /**
         * Lets callers write AppStorage(driver, adapters) like a constructor call, with
         * ReportDatabaseFactory building the implementation.
         */
        operator fun invoke(driver: SqlDriver, printLogAdapter: PrintLog.Adapter, reportAdapter: Report.Adapter): AppStorage =
            ReportDatabaseFactory.create(AppStorage::class, driver, printLogAdapter, reportAdapter)
    }
}
