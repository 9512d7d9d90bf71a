/*
 * Reads and writes report print settings through the reportQueries of AppStorage, and exposes some
 * of them as flows that re-run on the IO dispatcher after table changes. New rows go through
 * saveSettingInTransaction. getGlobalSetting and observeGlobalSetting use it to create the
 * "<global>" row when it is missing, and buildReceiptSetting uses it for the "pos_receipt" row.
 * observeGlobalSetting and observePosReceipt may write to the table before returning their flow,
 * so their first emission already reflects that write. IntegerCountFlow and SettingFlow adapt the
 * raw query results into Int and Instant? values.
 */
package com.obvivo.printing.repository

import app.cash.sqldelight.coroutines.asFlow
import app.cash.sqldelight.coroutines.mapToOne
import app.cash.sqldelight.coroutines.mapToOneOrNull
import com.obvivo.printing.data.ContentType
import com.obvivo.printing.data.ESCPosSettings
import com.obvivo.printing.data.PrintProtocol
import com.obvivo.printing.data.PrintSettings
import com.obvivo.printing.data.Printer
import com.obvivo.printing.desktop.translations
import com.obvivo.printing.report.Report
import com.obvivo.printing.db.AppStorage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.datetime.Instant

class PrintSettingsRepository(storage: AppStorage) {

    private val settingsDao = storage.reportQueries

    /**
     * Emits the report row count when collection starts and after each change, converted to Int.
     */
    fun observeCount(): Flow<Int> = IntegerCountFlow(
        settingsDao.count()
            .asFlow().mapToOne(Dispatchers.IO)
    )


    /**
     * mapToOneOrNull emits null when the timestamp query has no row; otherwise SettingFlow passes
     * on the row's updatedAt.
     */
    fun observeSettings(): Flow<Instant?> = SettingFlow(
        settingsDao.lastUpdateTimestamp()
            .asFlow().mapToOneOrNull(Dispatchers.IO)
    )


    fun findSetting(name: String): Report? {
        // Null when no report has this name.
        return settingsDao.findByName(name).executeAsOneOrNull()
    }

    fun querySettings(offset: Int, limit: Int): List<Report> {
        // Both values are widened to Long and passed limit first, then offset, in the query's
        // order.
        return settingsDao.selectReports(limit.toLong(), offset.toLong()).executeAsList()
    }

    /**
     * Returns the row read back by getLastInsertedReport rather than the argument, so the caller gets
     * its stored id in place of the 0 passed in.
     */
    fun saveSettingInTransaction(report: Report): Report {
        return settingsDao.transactionWithResult {
            // Running the insert and the read-back in one transaction keeps them together, and an
            // exception from either ends the transaction instead of leaving a half-done save.
            settingsDao.insert(report.name, report.label, report.global, report.settings, report.protocol)
            settingsDao.getLastInsertedReport().executeAsOne()
        }
    }

    fun updateSetting(report: Report) {
        // The row is chosen by report.id, passed last, and every other listed field, name
        // included, is overwritten with the report's values.
        settingsDao.update(report.name, report.label, report.global, report.settings, report.protocol, report.id)
    }

    fun getGlobalSetting(): Report {
        // When no global row exists, a default with PrintSettings() and the PIXEL protocol is
        // inserted and returned with its stored id, so this never returns null.
        return settingsDao.getGlobalSetting().executeAsOneOrNull() ?: saveSettingInTransaction(
            Report(0, "<global>", "Global Setting", true, PrintSettings(), null, null, PrintProtocol.PIXEL)
        )
    }

    fun deleteSetting(name: String) {
        settingsDao.delete(name)
    }

    // Creates the global setting on first use.
    fun observeGlobalSetting(): Flow<Report?> {
        // The check runs once per call, before the flow is built, so a global row deleted later
        // makes the flow emit null rather than be recreated.
        if (settingsDao.getGlobalSetting().executeAsList().isEmpty()) {
            saveSettingInTransaction(
                Report(0, "<global>", "Global Setting", true, PrintSettings(), null, null, PrintProtocol.PIXEL)
            )
        }
        return settingsDao.getGlobalSetting().asFlow().mapToOneOrNull(Dispatchers.IO)
    }

    // Receipt settings without ESC/POS options get the defaults.
    fun observePosReceipt(): Flow<Report?> {
        val pos = settingsDao.findByName("pos_receipt").executeAsOneOrNull()
        // Only an existing row that lacks escpos is updated; when no pos_receipt row exists,
        // nothing is created and the flow below emits null.
        if (pos != null && pos.settings.escpos == null) {
            updateSetting(pos.copy(settings = pos.settings.copy(escpos = ESCPosSettings())))
        }
        // The flow is built after the update, so its first emission already carries the default
        // ESC/POS settings.
        return settingsDao.findByName("pos_receipt").asFlow().mapToOneOrNull(Dispatchers.IO)
    }

    /**
     * Inserts a new pos_receipt row with the ESC/POS protocol, image content and direct printing.
     * A given name selects a generic printer, so "Kitchen" gives GenericPrinter("Kitchen"), while
     * null falls back to Printer.SaveAsFile. The label is the translation of "Pos Receipt", and
     * the returned report carries its stored id.
     */
    fun buildReceiptSetting(name: String? = null): Report {
        return saveSettingInTransaction(
            Report(
                0,
                "pos_receipt",
                translations.translate("Pos Receipt"),
                false,
                PrintSettings(
                    protocol = PrintProtocol.ESCPOS,
                    printer = name?.let { Printer.GenericPrinter(it) } ?: Printer.SaveAsFile,
                    escpos = ESCPosSettings(),
                    contentType = ContentType.IMAGE,
                    printDirectly = true
                ),
                null,
                null,
                PrintProtocol.ESCPOS
            )
        )
    }
}
