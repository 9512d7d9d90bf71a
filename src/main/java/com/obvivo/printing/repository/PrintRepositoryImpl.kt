/*
 * Stores and reads print-log rows through the printLogQueries of AppStorage. Every write goes
 * through insertJob, which copies a PrintLog's fields into insertPrintLog. enqueueSave builds that
 * PrintLog from a Report's settings and runs the insert on the class's own background scope, while
 * logError inserts a failed entry in the caller's coroutine. Reads run their query synchronously,
 * except observeCount, which re-queries the row count on the IO dispatcher whenever the table
 * changes.
 */
package com.obvivo.printing.repository

import app.cash.sqldelight.coroutines.asFlow
import app.cash.sqldelight.coroutines.mapToOne
import com.obvivo.printing.AppLogger
import com.obvivo.printing.report.PrintLog
import com.obvivo.printing.report.Report
import com.obvivo.printing.db.AppStorage
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.datetime.Clock
import kotlinx.datetime.Instant

class PrintRepositoryImpl(storage: AppStorage) : PrintRepository {

    private val dao = storage.printLogQueries
    /**
     * Its job is not tied to any caller, so launched saves keep running after the caller's
     * coroutine is cancelled.
     * A failed save is logged and does not stop the later ones.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO + CoroutineExceptionHandler { _, e ->
        AppLogger.getLogger().error("Failed to save the print log: ${e.message}")
    })

    /**
     * mapToOne emits the count once when collection starts and again after each change
     * notification, and IntegerCastFlow turns the numeric count into an Int.
     */
    override fun observeCount(): Flow<Int> = IntegerCastFlow(dao.countPrintLogs().asFlow().mapToOne(Dispatchers.IO))

    /**
     * Returns the MIN column of selectEarliestPrintDate; a missing row and any exception thrown by
     * the query both give null.
     */
    override fun findLatest(): Instant? = runCatching {
        dao.selectEarliestPrintDate().executeAsOneOrNull()?.MIN
    }.getOrNull()

    override fun queryRange(offset: Int, limit: Int): List<PrintLog> {
        // Both values are widened to Long and passed in the query's order, limit before offset, so
        // swapping them here would change the page returned.
        return dao.selectPrintLogs(limit.toLong(), offset.toLong()).executeAsList()
    }

    override suspend fun insertJob(job: PrintLog): Long {
        // job.id is never passed, so a placeholder id such as -1 has no effect on the insert; the
        // returned Long is the single value that insertPrintLog yields.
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
        ).executeAsOne()
    }

    override suspend fun enqueueSave(report: Report, pages: Int, result: Boolean, name: String?, remark: String?) {
        // launch returns at once, so the caller neither waits for the insert nor sees its failure;
        // the timestamp is taken when the coroutine runs, not when enqueueSave was called.
        scope.launch {
            // A null name is stored as an empty string, and printer, paper and layout come from
            // the labels of the report's settings.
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
                    printedAt = Clock.System.now()
                )
            )
        }
    }

    /**
     * Unlike enqueueSave, this inserts in the caller's coroutine, so a failed insert reaches the
     * caller instead of the scope's handler.
     */
    override suspend fun logError(name: String, report: String, e: Throwable) {
        // Only the name, the report and the exception message are kept, and result is false.
        // Printer, pages, paper and layout stay null, and a throwable without a message leaves
        // remark null.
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
                printedAt = Clock.System.now()
            )
        )
    }
}
