package com.obvivo.printing.db

import b.a.a.d.a_2
import b.a.a.d.c_2
import b.a.a.d.e_2
import b.a.a.k
import com.obvivo.printing.data.db.ReportDatabaseFactory
import com.obvivo.printing.data.db.ReportDatabaseImpl
import com.obvivo.printing.report.PrintLog
import com.obvivo.printing.report.PrintLogQueries
import com.obvivo.printing.report.Report
import com.obvivo.printing.report.ReportQueries

interface AppStorage : k {
    val migrator: ReportQueries
    val driver: PrintLogQueries

    companion object FACTORY {
        /**
         * DatabaseOpener uses this same schema both when creating a new file and when upgrading an
         * older version.
         */
        fun migrations(): e_2<a_2.b_2<Unit>> = ReportDatabaseImpl.ReportSchema

        /**
         * Expects a driver that is already open; both adapters go straight to
         * ReportDatabaseFactory.
         */
        fun create(driver: c_2, printLogAdapter: PrintLog.Adapter, reportAdapter: Report.Adapter): AppStorage =
            ReportDatabaseFactory.create(AppStorage::class, driver, printLogAdapter, reportAdapter)
    }
}
