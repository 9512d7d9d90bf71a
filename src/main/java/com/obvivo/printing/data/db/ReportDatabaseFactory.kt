package com.obvivo.printing.data.db

import b.a.a.d.c_2
import com.obvivo.printing.db.AppStorage
import com.obvivo.printing.report.PrintLog
import com.obvivo.printing.report.Report
import kotlin.reflect.KClass

object ReportDatabaseFactory {
    @JvmStatic
    fun create(
        client: KClass<AppStorage>,
        driver: c_2,
        printLogAdapter: PrintLog.Adapter,
        reportLookUps: Report.ReportLookUps
    ): AppStorage {
        // Each call returns a new ReportDatabaseImpl over the given driver and adapters.
        return ReportDatabaseImpl(
            driver,
            printLogAdapter,
            reportLookUps
        )
    }
}
