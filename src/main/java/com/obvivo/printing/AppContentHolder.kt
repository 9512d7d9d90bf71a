/*
 * Builds the desktop application content. It starts a Koin container from three modules, renders
 * AppContent with two injected dependencies, and on first composition sets up licence checking and
 * launches the print server on an IO coroutine. Every koinInject call sits inside the
 * KoinApplication block, so the modules are loaded before anything is resolved.
 */
package com.obvivo.printing

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.window.ApplicationScope
import com.obvivo.printing.di.coreModule
import com.obvivo.printing.di.dataModule
import com.obvivo.printing.di.uiModule
import com.obvivo.printing.license.LicenseService
import com.obvivo.printing.server.PrintServer
import com.obvivo.printing.ui.AppContent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.koin.compose.KoinApplication
import org.koin.compose.koinInject
import org.koin.core.logger.Level
import org.koin.logger.SLF4JLogger
import kotlin.time.Duration.Companion.hours

object AppContentHolder {

    val content: @Composable ApplicationScope.() -> Unit = {
        KoinApplication(::configureKoin) {
            // Both arguments are resolved by type from the Koin modules.
            AppContent(koinInject(), koinInject())
            val licenseService = koinInject<LicenseService>()
            //Start server
            LaunchedEffect(Unit) {
                // Checks the licence now and then every hour: starts or ends the trial, revalidates a key.
                licenseService.setLastCheck(1.hours)
                // A child of the LaunchedEffect scope, so leaving composition cancels it, and the
                // IO dispatcher keeps server start-up off the composition thread.
                launch(Dispatchers.IO) {
                    PrintServer.start()
                }
            }
        }
    }

    /**
     * Passed by reference to KoinApplication, which applies it before the content lambda runs.
     */
    private fun configureKoin(config: org.koin.core.KoinApplication) {
        // Routes Koin's own log output through SLF4J at INFO level.
        config.logger(SLF4JLogger(Level.INFO))
        config.modules(coreModule, dataModule, uiModule)
    }
}
