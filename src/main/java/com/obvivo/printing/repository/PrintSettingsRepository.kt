package com.obvivo.printing.repository

import b.a.a.c.a
import b.a.a.c.b
import com.obvivo.printing.data.ContentType2
import com.obvivo.printing.data.ESCPosSettings
import com.obvivo.printing.data.PrintProtocol
import com.obvivo.printing.data.PrintSettings
import com.obvivo.printing.data.Printer
import com.obvivo.printing.desktop.translations
import com.obvivo.printing.report.Report
import com.obvivo.printing.db.AppStorage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow

class PrintSettingsRepository(storage: AppStorage) {

    private val settingsDao = storage.migrator

    fun observeCount(): Flow<Int> = IntegerCountFlow(
        settingsDao.countReports()
            .a().a(Dispatchers.IO)
    )


    fun observeSettings(): Flow<kotlinx.a.h?> = SettingFlow(
        settingsDao.selectLastUpdate()
            .a().b(Dispatchers.IO)
    )


    fun findSetting(name: String): Report? {
        return settingsDao.selectByName(name).d()
    }

    fun querySettings(offset: Int, limit: Int): List<Report> {
        return settingsDao.selectReports(offset, limit).b()
    }

    /**
     * Returns the row read back by selectLastInserted rather than the argument, so the caller gets
     * its stored id in place of the 0 passed in.
     */
    fun saveSettingInTransaction(report: Report): Report {
        return (settingsDao as b.a.a.k).a(false) {
            settingsDao.insertReport(report.name, report.label, report.global, report.settings, report.component6())
            settingsDao.selectLastInserted().c()
        }
    }

    fun updateSetting(report: Report) {
        settingsDao.updateReport(report.name, report.label, report.global, report.settings, report.component6(), report.reportId)
    }

    /**
     * Never returns null. With no global row yet, one is created with default PrintSettings and
     * the PIXEL protocol.
     */
    fun getGlobalSetting(): Report {
        return settingsDao.selectGlobal().d() ?: saveSettingInTransaction(
            Report(0, "<global>", "Global Setting", true, PrintSettings(), null, null, PrintProtocol.PIXEL)
        )
    }

    fun deleteSetting(name: String) {
        settingsDao.deleteReport(name)
    }

    // Creates the global setting on first use.
    fun observeAllSettings(): Flow<Report?> {
        // This check runs once, when the flow is built, and not again on each collection.
        if (settingsDao.selectGlobal().b().isEmpty()) {
            saveSettingInTransaction(
                Report(0, "<global>", "Global Setting", true, PrintSettings(), null, null, PrintProtocol.PIXEL)
            )
        }
        return settingsDao.selectGlobal().a().b(Dispatchers.IO)
    }

    // Receipt settings without ESC/POS options get the defaults.
    fun observePosReceipt(): Flow<Report?> {
        val pos = settingsDao.selectByName("pos_receipt").d()
        // A missing pos_receipt row is not created here; buildReceiptSetting creates it.
        if (pos != null && pos.settings.escpos == null) {
            updateSetting(pos.copy(settings = pos.settings.copy(escpos = ESCPosSettings())))
        }
        // Queries afresh instead of reusing pos, so the flow starts from the patched row.
        return settingsDao.selectByName("pos_receipt").a().b(Dispatchers.IO)
    }

    /**
     * Uses the same fixed name that observePosReceipt reads. With no printer name, output goes to
     * Printer.SaveAsFile.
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
                    contentType = ContentType2.IMAGE,
                    printDirectly = true
                ),
                null,
                null,
                PrintProtocol.ESCPOS
            )
        )
    }
}
