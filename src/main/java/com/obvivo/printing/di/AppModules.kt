package com.obvivo.printing.di

import androidx.compose.a.d_2
import androidx.compose.b.c.at
import androidx.compose.b.d.o
import b.a.a.d.c_2
import com.obvivo.printing.app.PrintPreviewController
import com.obvivo.printing.app.PrintViewModel
import com.obvivo.printing.data.PrintJob
import com.obvivo.printing.db.PrintJobEntry
import com.obvivo.printing.db.ValueEntry
import com.obvivo.printing.desktop.Platform
import com.obvivo.printing.startup.AppSettings
import com.obvivo.printing.license.LicenseManager
import com.obvivo.printing.license.LicenseService
import com.obvivo.printing.pdf.PdfRenderer
import com.obvivo.printing.repository.PrintRepository
import com.obvivo.printing.repository.PrintRepositoryImpl
import com.obvivo.printing.repository.PrintSettingsRepository
import com.obvivo.printing.settings.SettingsRepository
import com.obvivo.printing.settings.SettingsStore
import com.obvivo.printing.spooler.PrintEngine
import com.obvivo.printing.db.AppStorage
import com.obvivo.printing.db.DatabaseOpener
import com.obvivo.printing.db.PrintJobJsonCodec
import com.obvivo.printing.db.SettingsJsonCodec
import com.obvivo.printing.db.ValueCodec

/**
 * Dependency-injection modules of the application.
 *
 * Every definition is registered as a singleton in the root scope, except the
 * preview controller, which lives in the scope named by [StabilityMarker].
 */
val coreModule: org.c.b.g.a_2 = d_2.a {
    // The database is opened on first resolution, not when the module is declared; both lambda
    // parameters are unused.
    val driverDefinition = org.c.b.c.a_2<c_2>(
        org.c.b.j.b_2.c(),
        c_2::class,
        null,
        { _: org.c.b.k.a_2, _: org.c.b.h.a_2 ->
            DatabaseOpener().open()
        },
        org.c.b.c.d_2.Singleton,
        emptyList(),
    )
    val driverFactory = org.c.b.e.d_2(driverDefinition)
    a(driverFactory as org.c.b.e.a_2<*>)
    // Definitions created at start are queued as well.
    if (a()) {
        a(driverFactory)
    }
    org.c.b.c.e_2(this, driverFactory)

    // Takes the driver from the definition above; the PrintJobEntry adapter's codecs are passed by
    // position, so their order must match its parameters.
    val storageDefinition = org.c.b.c.a_2<AppStorage>(
        org.c.b.j.b_2.c(),
        AppStorage::class,
        null,
        { s: org.c.b.k.a_2, _: org.c.b.h.a_2 ->
            AppStorage(
                s.a(c_2::class, null, null),
                ValueEntry.Adapter(b.a.a.a.a.a_2, ValueCodec),
                PrintJobEntry.Adapter(
                    b.a.a.a.a.a_2,
                    PrintJobJsonCodec, ValueCodec, ValueCodec, SettingsJsonCodec,
                ),
            )
        },
        org.c.b.c.d_2.Singleton,
        emptyList(),
    )
    val storageFactory = org.c.b.e.d_2(storageDefinition)
    a(storageFactory as org.c.b.e.a_2<*>)
    if (a()) {
        a(storageFactory)
    }
    org.c.b.c.e_2(this, storageFactory)

    // Shares the one AppStorage singleton with PrintRepository below, so both repositories work on
    // the same storage instance.
    val printSettingsDefinition = org.c.b.c.a_2<PrintSettingsRepository>(
        org.c.b.j.b_2.c(),
        PrintSettingsRepository::class,
        null,
        { s: org.c.b.k.a_2, _: org.c.b.h.a_2 ->
            PrintSettingsRepository(s.a(AppStorage::class, null, null))
        },
        org.c.b.c.d_2.Singleton,
        emptyList(),
    )
    val printSettingsFactory = org.c.b.e.d_2(printSettingsDefinition)
    a(printSettingsFactory as org.c.b.e.a_2<*>)
    if (a()) {
        a(printSettingsFactory)
    }
    org.c.b.c.e_2(this, printSettingsFactory)

    val printRepositoryDefinition = org.c.b.c.a_2<PrintRepository>(
        org.c.b.j.b_2.c(),
        PrintRepository::class,
        null,
        { s: org.c.b.k.a_2, _: org.c.b.h.a_2 ->
            PrintRepositoryImpl(s.a(AppStorage::class, null, null))
        },
        org.c.b.c.d_2.Singleton,
        emptyList(),
    )
    val printRepositoryFactory = org.c.b.e.d_2(printRepositoryDefinition)
    a(printRepositoryFactory as org.c.b.e.a_2<*>)
    if (a()) {
        a(printRepositoryFactory)
    }
    org.c.b.c.e_2(this, printRepositoryFactory)
}

val dataModule: org.c.b.g.a_2 = d_2.a {
    // The app data directory is read from Platform when the settings are first resolved, and the
    // Singleton kind means it is read only once.
    val appSettingsDefinition = org.c.b.c.a_2<AppSettings>(
        org.c.b.j.b_2.c(),
        AppSettings::class,
        null,
        { _: org.c.b.k.a_2, _: org.c.b.h.a_2 ->
            AppSettings(Platform.getAppDataDir())
        },
        org.c.b.c.d_2.Singleton,
        emptyList(),
    )
    val appSettingsFactory = org.c.b.e.d_2(appSettingsDefinition)
    a(appSettingsFactory as org.c.b.e.a_2<*>)
    if (a()) {
        a(appSettingsFactory)
    }
    org.c.b.c.e_2(this, appSettingsFactory)

    // Bound under SettingsStore while the instance is a SettingsRepository, so lookups must ask
    // for SettingsStore::class, as the license and view-model definitions do.
    val settingsStoreDefinition = org.c.b.c.a_2<SettingsStore>(
        org.c.b.j.b_2.c(),
        SettingsStore::class,
        null,
        { s: org.c.b.k.a_2, _: org.c.b.h.a_2 ->
            SettingsRepository(s.a(AppSettings::class, null, null))
        },
        org.c.b.c.d_2.Singleton,
        emptyList(),
    )
    val settingsStoreFactory = org.c.b.e.d_2(settingsStoreDefinition)
    a(settingsStoreFactory as org.c.b.e.a_2<*>)
    if (a()) {
        a(settingsStoreFactory)
    }
    org.c.b.c.e_2(this, settingsStoreFactory)

    // Built with no dependencies, so it can be resolved before any other definition here.
    val printEngineDefinition = org.c.b.c.a_2<PrintEngine>(
        org.c.b.j.b_2.c(),
        PrintEngine::class,
        null,
        { _: org.c.b.k.a_2, _: org.c.b.h.a_2 ->
            PrintEngine()
        },
        org.c.b.c.d_2.Singleton,
        emptyList(),
    )
    val printEngineFactory = org.c.b.e.d_2(printEngineDefinition)
    a(printEngineFactory as org.c.b.e.a_2<*>)
    if (a()) {
        a(printEngineFactory)
    }
    org.c.b.c.e_2(this, printEngineFactory)

    // Needs SettingsStore from this module and PrintRepository from coreModule, so the two modules
    // have to be loaded together for this to resolve.
    val licenseDefinition = org.c.b.c.a_2<LicenseService>(
        org.c.b.j.b_2.c(),
        LicenseService::class,
        null,
        { s: org.c.b.k.a_2, _: org.c.b.h.a_2 ->
            LicenseManager(
                s.a(SettingsStore::class, null, null),
                s.a(PrintRepository::class, null, null),
            )
        },
        org.c.b.c.d_2.Singleton,
        emptyList(),
    )
    val licenseFactory = org.c.b.e.d_2(licenseDefinition)
    a(licenseFactory as org.c.b.e.a_2<*>)
    if (a()) {
        a(licenseFactory)
    }
    org.c.b.c.e_2(this, licenseFactory)

    val pdfRendererDefinition = org.c.b.c.a_2<PdfRenderer>(
        org.c.b.j.b_2.c(),
        PdfRenderer::class,
        null,
        { _: org.c.b.k.a_2, _: org.c.b.h.a_2 ->
            PdfRenderer()
        },
        org.c.b.c.d_2.Singleton,
        emptyList(),
    )
    val pdfRendererFactory = org.c.b.e.d_2(pdfRendererDefinition)
    a(pdfRendererFactory as org.c.b.e.a_2<*>)
    if (a()) {
        a(pdfRendererFactory)
    }
    org.c.b.c.e_2(this, pdfRendererFactory)
}

val uiModule: org.c.b.g.a_2 = d_2.a {
    // Its five dependencies come from all three modules; leaving out coreModule or dataModule
    // makes resolution of the view model fail.
    val viewModelDefinition = org.c.b.c.a_2<PrintViewModel>(
        org.c.b.j.b_2.c(),
        PrintViewModel::class,
        null,
        { s: org.c.b.k.a_2, _: org.c.b.h.a_2 ->
            PrintViewModel(
                s.a(PrintSettingsRepository::class, null, null),
                s.a(PrintRepository::class, null, null),
                s.a(SettingsStore::class, null, null),
                s.a(LicenseService::class, null, null),
                s.a(PrintEngine::class, null, null),
            )
        },
        org.c.b.c.d_2.Singleton,
        emptyList(),
    )
    val viewModelFactory = org.c.b.e.d_2(viewModelDefinition)
    a(viewModelFactory as org.c.b.e.a_2<*>)
    if (a()) {
        a(viewModelFactory)
    }
    org.c.b.c.e_2(this, viewModelFactory)

    // The preview controller is scoped; its print job comes from the parameters.
    val previewScopeQualifier = at(StabilityMarker::class)
    val previewScope = o(previewScopeQualifier, this)
    val previewControllerDefinition = org.c.b.c.a_2<PrintPreviewController>(
        previewScope.a(),
        PrintPreviewController::class,
        null,
        { s: org.c.b.k.a_2, p: org.c.b.h.a_2 ->
            PrintPreviewController(
                p.a(PrintJob::class)
                    ?: throw org.c.b.d.c_2("No value found for type '${org.c.c.a_2.a(PrintJob::class)}'"),
                s.a(PrintSettingsRepository::class, null, null),
                s.a(PrintRepository::class, null, null),
            )
        },
        org.c.b.c.d_2.Scoped,
        emptyList(),
    )
    // Built with b_2 rather than d_2 and registered on previewScope.b(), so this factory skips the
    // start-up branch the root definitions go through.
    val previewControllerFactory = org.c.b.e.b_2(previewControllerDefinition)
    previewScope.b().a(previewControllerFactory)
    org.c.b.c.e_2(previewScope.b(), previewControllerFactory)
    // The qualifier is added after its factory is registered on the scope.
    d().add(previewScopeQualifier)
}
