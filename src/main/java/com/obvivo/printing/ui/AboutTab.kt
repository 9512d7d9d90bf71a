/*
 * Defines a Voyager tab that shows the app's version and website as two settings-style rows.
 * Content lays out the rows in a column padded 20 dp at its end. The titles and trailing content
 * come from SettingsDialogLambdas. The options getter gives the tab navigator this tab's index,
 * translated title and info icon.
 */
package com.obvivo.printing.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Info
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.rememberVectorPainter
import androidx.compose.ui.unit.dp
import cafe.adriel.voyager.navigator.tab.Tab
import cafe.adriel.voyager.navigator.tab.TabOptions
import com.obvivo.printing.desktop.translations

object AboutTab : Tab {

    @Composable
    override fun Content() {
        Column(
            modifier = Modifier.fillMaxWidth().padding(end = 20.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
            horizontalAlignment = Alignment.Start
        ) {
            // The version and the website, each a full-width row 60 dp high, spaced 10 dp apart.
            Section(
                title = SettingsDialogLambdas.versionLabel,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(60.dp),
                trailing = SettingsDialogLambdas.versionValue
            )
            Section(
                title = SettingsDialogLambdas.websiteLabel,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(60.dp),
                trailing = SettingsDialogLambdas.websiteLink
            )
        }
    }

    /**
     * The getter is composable because rememberVectorPainter must run during composition. The
     * title is looked up through translations.translate with the key "About". 5u is the index
     * Voyager uses to identify this tab among the navigator's tabs.
     */
    override val options: TabOptions
        @Composable
        get() = TabOptions(
            5u, translations.translate("About"),
            rememberVectorPainter(Icons.Outlined.Info)
        )
}
