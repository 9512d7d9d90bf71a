package com.obvivo.printing

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.window.ApplicationScope
import com.obvivo.printing.di.AppModules
import com.obvivo.printing.server.PrintServer
import com.obvivo.printing.ui.App
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object AppContentHolder {

    val content: @Composable ApplicationScope.() -> Unit = {
        val scope = this
        org.c.a.a_2.a(::installPlugins) {
            App.AppContent(scope)
            //Start server
            LaunchedEffect(Unit) {
                // The server runs on the IO dispatcher so it does not block the UI thread.
                launch(Dispatchers.IO) {
                    PrintServer.start()
                }
            }
        }
    }

    /**
     * Registers INFO-level logging and the core, data and UI modules.
     */
    private fun installPlugins(config: org.c.b.a_2) {
        config.a(org.c.e.a_2(org.c.b.f.b_2.INFO))
        config.a(AppModules.coreModule, AppModules.dataModule, AppModules.uiModule)
    }
}
