/*
 * Declares the print-log storage operations that PrintRepositoryImpl backs with database queries:
 * paged reads, a date lookup, inserts, a live count, a save built from a report and error logging.
 */
package com.obvivo.printing.repository

import com.obvivo.printing.report.PrintLog
import com.obvivo.printing.report.Report
import kotlinx.coroutines.flow.Flow
import kotlinx.datetime.Instant

interface PrintRepository {

    fun queryRange(offset: Int, limit: Int): List<PrintLog>
    fun findLatest(): Instant?
    suspend fun insertJob(job: PrintLog): Long
    fun observeCount(): Flow<Int>
    suspend fun enqueueSave(report: Report, pages: Int, result: Boolean, name: String?, remark: String?)
    suspend fun logError(name: String, report: String, e: Throwable)

}
