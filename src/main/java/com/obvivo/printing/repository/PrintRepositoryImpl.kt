package com.obvivo.printing.repository

import b.a.a.c.a
import com.obvivo.printing.report.PrintLog
import com.obvivo.printing.report.Report
import com.obvivo.printing.db.AppStorage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow

class PrintRepositoryImpl(storage: AppStorage) : PrintRepository {

    private val dao = storage.driver
    /**
     * Its job is not tied to any caller, so launched saves keep running after the caller's
     * coroutine is cancelled.
     */
    private val scope = CoroutineScope(Dispatchers.IO)

    override fun observeCount(): Flow<Int> = IntegerCastFlow(dao.countPrintLogs().a().a(Dispatchers.IO))

    /**
     * Any exception from the query becomes null, so an empty table and a failed query look the
     * same.
     */
    override fun findLatest(): Any? = runCatching {
        dao.selectEarliestPrintDate().d()?.earliest
    }.getOrNull()

    override fun queryRange(offset: Int, limit: Int): List<PrintLog> {
        return dao.selectPrintLogs(offset.toLong(), limit.toLong()).b()
    }

    override suspend fun insertJob(job: PrintLog): Long {
        return dao.insertPrintLog(
            name = job.name,
            report = job.report,
            printer = job.printer,
            pages = job.pages,
            paper = job.paper,
            layout = job.layout,
            result = job.result,
            remark = job.remark,
            printedAt = job.printedAt
        ).c().toLong()
    }

    override suspend fun enqueueSave(report: Report, pages: Int, result: Boolean, name: String?, remark: String?) {
        // Fire and forget: the function returns before the insert, and an insert failure does not
        // reach the caller.
        scope.launch {
            insertJob(
                PrintLog(
                    id = -1L,
                    name = name ?: "",
                    report = report.label,
                    printer = report.settings.printer.label,
                    pages = pages,
                    paper = report.settings.paperSize.label,
                    layout = report.settings.layout.label,
                    result = result,
                    remark = remark,
                    printedAt = kotlinx.a.a_2.b_2.a()
                )
            )
        }
    }

    /**
     * Records a failed attempt. Printer, pages, paper and layout stay null, and remark is the
     * exception message, which may itself be null.
     */
    override suspend fun logError(name: String, report: String, e: Throwable) {
        insertJob(
            PrintLog(
                id = -1L,
                name = name,
                report = report,
                printer = null,
                pages = null,
                paper = null,
                layout = null,
                result = false,
                remark = e.message,
                printedAt = kotlinx.a.a_2.b_2.a()
            )
        )
    }
}
