package com.obvivo.printing.di

import app.cash.sqldelight.adapter.primitive.IntColumnAdapter
import app.cash.sqldelight.db.SqlDriver
import com.obvivo.printing.app.PrintPreviewController
import com.obvivo.printing.app.PrintViewModel
import com.obvivo.printing.data.PrintJob
import com.obvivo.printing.desktop.Platform
import com.obvivo.printing.desktop.autostart.AutoStart
import com.obvivo.printing.license.LicenseManager
import com.obvivo.printing.license.LicenseService
import com.obvivo.printing.pdf.PdfRenderer2
import com.obvivo.printing.report.PrintLog
import com.obvivo.printing.report.Report
import com.obvivo.printing.repository.PrintRepository
import com.obvivo.printing.repository.PrintRepositoryImpl
import com.obvivo.printing.repository.PrintSettingsRepository
import com.obvivo.printing.settings.SettingsRepository
import com.obvivo.printing.settings.SettingsStore
import com.obvivo.printing.spooler.PrintEngine
import com.obvivo.printing.db.AppStorage
import com.obvivo.printing.db.DatabaseOpener
import com.obvivo.printing.db.PrintSettingsJsonCodec
import com.obvivo.printing.db.PrintProtocolJsonCodec
import com.obvivo.printing.db.InstantCodec
import org.koin.core.module.Module
import org.koin.dsl.module

/**
 * Dependency-injection modules of the application.
 *
 * Every definition is registered as a singleton in the root scope, except the
 * preview controller, which lives in the scope named by [PrintScope].
 */
val coreModule: Module = module {
    // The database is opened on first resolution, not when the module is declared.
    single<SqlDriver> {
        DatabaseOpener().open()
    }

    // Takes the driver from the definition above; the Report adapter's codecs are passed by
    // position, so their order must match its parameters.
    single<AppStorage> {
        AppStorage(
            get<SqlDriver>(),
            PrintLog.Adapter(IntColumnAdapter, InstantCodec),
            Report.Adapter(
                IntColumnAdapter,
                PrintSettingsJsonCodec, InstantCodec, InstantCodec, PrintProtocolJsonCodec,
            ),
        )
    }

    // Shares the one AppStorage singleton with PrintRepository below, so both repositories work on
    // the same storage instance.
    single<PrintSettingsRepository> { PrintSettingsRepository(get<AppStorage>()) }

    single<PrintRepository> { PrintRepositoryImpl(get<AppStorage>()) }
}

val dataModule: Module = module {
    // The app data directory is read from Platform when the settings are first resolved, and the
    // Singleton kind means it is read only once.
    single<AutoStart> { AutoStart(Platform.appDataDir) }

    // Bound under SettingsStore while the instance is a SettingsRepository, so lookups must ask
    // for SettingsStore::class, as the license and view-model definitions do.
    single<SettingsStore> { SettingsRepository(get<AutoStart>()) }

    // Built with no dependencies, so it can be resolved before any other definition here.
    single<PrintEngine> { PrintEngine.createEngine() }

    // Needs SettingsStore from this module and PrintRepository from coreModule, so the two modules
    // have to be loaded together for this to resolve.
    single<LicenseService> {
        LicenseManager(
            get<SettingsStore>(),
            get<PrintRepository>(),
        )
    }

    single<PdfRenderer2> { PdfRenderer2() }
}

val uiModule: Module = module {
    // Its five dependencies come from all three modules; leaving out coreModule or dataModule
    // makes resolution of the view model fail.
    single<PrintViewModel> {
        PrintViewModel(
            get<PrintSettingsRepository>(),
            get<PrintRepository>(),
            get<SettingsStore>(),
            get<LicenseService>(),
            get<PrintEngine>(),
        )
    }

    // The preview controller is scoped; its print job comes from the parameters.
    scope<PrintScope> {
        scoped<PrintPreviewController> { p ->
            PrintPreviewController(
                p.get<PrintJob>(),
                get<PrintSettingsRepository>(),
                get<PrintRepository>(),
            )
        }
    }
}
