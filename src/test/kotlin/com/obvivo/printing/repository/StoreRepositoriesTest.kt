/*
 * Exercises the SQLite print history and report settings repositories in a fresh app data
 * directory. Each test opens AppStorage through DatabaseOpener with the column adapters;
 * newStorage first deletes the database and its migration.version file, so the schema is created
 * anew at version 2. The history test queues saves and waits on the observed count, the settings
 * test adds, updates, finds, pages and deletes, and the last test writes a version-1 database by
 * hand and checks its upgrade.
 */
package com.obvivo.printing.repository

import app.cash.sqldelight.adapter.primitive.IntColumnAdapter
import app.cash.sqldelight.driver.jdbc.sqlite.JdbcSqliteDriver
import com.obvivo.printing.data.PrintProtocol
import com.obvivo.printing.data.PrintSettings
import com.obvivo.printing.db.AppStorage
import com.obvivo.printing.db.DatabaseOpener
import com.obvivo.printing.db.PrintSettingsJsonCodec
import com.obvivo.printing.db.PrintProtocolJsonCodec
import com.obvivo.printing.db.InstantCodec
import com.obvivo.printing.desktop.Platform
import com.obvivo.printing.report.PrintLog
import com.obvivo.printing.report.Report
import java.io.File
import java.nio.file.Files
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNull
import kotlin.test.assertTrue
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout

class StoreRepositoriesTest {
    init {
        // user.home is pointed at a new temporary directory before Platform.appDataDir is first
        // used here.
        System.setProperty("user.home", Files.createTempDirectory("store").toString())
        File(Platform.appDataDir).mkdirs() // main() makes it before anything reads the settings
    }

    private val dbFile = File(Platform.appDataDir, "app.db")
    private val versionFile = File(Platform.appDataDir, "migration.version")

    private fun openStorage(): AppStorage = AppStorage(
        DatabaseOpener().open(),
        PrintLog.Adapter(IntColumnAdapter, InstantCodec),
        Report.Adapter(IntColumnAdapter, PrintSettingsJsonCodec, InstantCodec, InstantCodec, PrintProtocolJsonCodec),
    )

    private fun newStorage(): AppStorage {
        dbFile.delete()
        versionFile.delete()
        return openStorage().also { assertEquals("2", versionFile.readText()) }
    }

    /**
     * Id 0 and null timestamps; the protocol goes into the settings and also into the report's own
     * protocol field.
     */
    private fun report(name: String, protocol: PrintProtocol = PrintProtocol.PIXEL) =
        Report(0, name, name.uppercase(), false, PrintSettings(protocol = protocol), null, null, protocol)

    @Test
    fun `print history is recorded and read back on page 1, newest first, with the count`() = runBlocking<Unit> {
        val history = PrintRepositoryImpl(newStorage())
        history.enqueueSave(report("invoice"), 2, true, "doc-1", null)
        // Saves are queued, so the test waits up to 5 s for the observed count instead of reading
        // at once.
        withTimeout(5000) { history.observeCount().first { it == 1 } }
        history.logError("doc-2", "INVOICE", IllegalStateException("paper jam"))
        withTimeout(5000) { history.observeCount().first { it == 2 } }

        val page1 = history.queryRange(0, 10)
        // doc-2 was logged after doc-1, so newest-first order puts it first; the error row has
        // result false and the exception message as its remark.
        assertEquals(listOf("doc-2", "doc-1"), page1.map { it.name })
        assertEquals(listOf(false, true), page1.map { it.result })
        assertEquals("paper jam", page1[0].remark)
        assertEquals(2, page1[1].pages)
        // findLatest is expected to match doc-1, the successful row, not the newer error row.
        assertEquals(page1[1].printedAt, history.findLatest())

        // An insert that fails (here the table is briefly away) does not stop the later saves.
        val driver = DatabaseOpener().open()
        // A second driver on the same file renames the table so the queued insert of lost fails;
        // the 500 ms sleep lets it run and fail before the name is restored.
        driver.execute(null, "ALTER TABLE printLog RENAME TO printLogAway", 0)
        history.enqueueSave(report("invoice"), 1, true, "lost", null)
        Thread.sleep(500)
        driver.execute(null, "ALTER TABLE printLogAway RENAME TO printLog", 0)
        history.enqueueSave(report("invoice"), 1, true, "doc-3", null)
        // A count of 3 means doc-1, doc-2 and doc-3: lost was never stored and the queue went on.
        withTimeout(5000) { history.observeCount().first { it == 3 } }
    }

    @Test
    fun `report settings are added, found, updated, paged and deleted, the global one is made on demand`() {
        val reports = PrintSettingsRepository(newStorage())
        val saved = reports.saveSettingInTransaction(report("invoice"))
        reports.buildReceiptSetting("Receipt printer")

        reports.updateSetting(saved.copy(label = "Invoice A4", settings = saved.settings.copy(copies = 3)))
        val found = reports.findSetting("invoice")!!
        assertEquals("Invoice A4" to 3, found.label to found.settings.copies)
        assertEquals(PrintProtocol.ESCPOS, reports.findSetting("pos_receipt")!!.protocol)
        // Only invoice is expected on the first page of 10, although pos_receipt was built above.
        assertEquals(listOf("invoice"), reports.querySettings(0, 10).map { it.name })

        reports.deleteSetting("invoice")
        assertNull(reports.findSetting("invoice"))

        val global = reports.getGlobalSetting()
        assertTrue(global.global)
        // A second call returns the same row, by id, rather than making another global setting.
        assertEquals(global.id, reports.getGlobalSetting().id)
    }

    @Test
    fun `an app db of version 1 is upgraded and its reports read the PIXEL protocol`() {
        dbFile.delete()
        dbFile.parentFile.mkdirs()
        JdbcSqliteDriver("jdbc:sqlite:${dbFile.absolutePath}").use {
            // The version-1 report table has no protocol column.
            it.execute(null, "CREATE TABLE report (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT NOT NULL, " +
                    "label TEXT NOT NULL, global INTEGER NOT NULL DEFAULT 0, settings TEXT NOT NULL, createdAt TEXT, updatedAt TEXT)", 0)
            it.execute(null, "INSERT INTO report(name, label, settings) VALUES ('old', 'Old', '{}')", 0)
        }
        versionFile.writeText("1")

        val reports = PrintSettingsRepository(openStorage())
        // The row from the old schema reads as PIXEL after the upgrade, and the version file then
        // says 2.
        assertEquals(PrintProtocol.PIXEL, reports.findSetting("old")!!.protocol)
        assertEquals(PrintProtocol.ZPL, reports.saveSettingInTransaction(report("label", PrintProtocol.ZPL)).protocol)
        assertEquals("2", versionFile.readText())

        versionFile.delete() // a db without its version file opens as the latest
        // Opened again without the version file, the stored ZPL protocol still reads back.
        assertEquals(PrintProtocol.ZPL, PrintSettingsRepository(openStorage()).findSetting("label")!!.protocol)
    }
}
