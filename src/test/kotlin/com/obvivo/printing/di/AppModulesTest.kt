/*
 * Starts Koin with the three program modules in a temporary home directory and resolves each
 * listed definition. It then checks that a scoped PrintPreviewController starts with the exact
 * PrintJob passed as its parameter.
 */
package com.obvivo.printing.di

import com.obvivo.printing.desktop.Platform
import java.io.File
import app.cash.sqldelight.db.SqlDriver
import com.obvivo.printing.app.PrintPreviewController
import com.obvivo.printing.app.PrintViewModel
import com.obvivo.printing.data.PrintJob
import com.obvivo.printing.data.PrintSettings
import com.obvivo.printing.db.AppStorage
import com.obvivo.printing.desktop.autostart.AutoStart
import com.obvivo.printing.license.LicenseService
import com.obvivo.printing.pdf.PdfRenderer2
import com.obvivo.printing.report.Report
import com.obvivo.printing.repository.PrintRepository
import com.obvivo.printing.repository.PrintSettingsRepository
import com.obvivo.printing.settings.SettingsStore
import com.obvivo.printing.spooler.PrintEngine
import java.nio.file.Files
import kotlin.test.Test
import kotlin.test.assertSame
import kotlin.test.assertNotNull
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.core.parameter.parametersOf

class AppModulesTest {
    @Test
    fun `the three modules resolve every definition, the scoped preview controller with its job`() {
        // Points user.home at a fresh temporary directory, so anything derived from it afterwards
        // lands there.
        System.setProperty("user.home", Files.createTempDirectory("modules").toString())
        File(Platform.appDataDir).mkdirs() // main() makes it before anything reads the settings
        val koin = startKoin { modules(coreModule, dataModule, uiModule) }.koin
        try {
            // A definition that cannot be resolved fails here, and the message names its class.
            listOf(
                SqlDriver::class, AppStorage::class, PrintSettingsRepository::class, PrintRepository::class,
                AutoStart::class, SettingsStore::class, PrintEngine::class, LicenseService::class, PdfRenderer2::class,
                PrintViewModel::class,
            ).forEach { assertNotNull(koin.get<Any>(it), it.simpleName) }

            val job = PrintJob(ByteArray(0), report = Report(0, "r", "r", false, PrintSettings(), null, null, PrintSettings().protocol))
            val scope = koin.createScope<PrintScope>("job")
            // assertSame requires the controller's initial state to be the very job instance
            // passed in, not an equal copy.
            assertSame(job, scope.get<PrintPreviewController> { parametersOf(job) }.container.stateFlow.value)
            scope.close()
        } finally {
            // Stopping in finally frees the global Koin context even when an assertion fails, so a
            // later startKoin can succeed.
            stopKoin()
        }
    }
}
