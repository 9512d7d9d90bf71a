/*
 * Builds the general settings tab: an auto-start switch on Windows, a language picker, and a
 * license section whose controls and message follow the current license status. Each redraw reads
 * settings from SettingsStore and a count from LicenseService through Compose state, so a change
 * in either redraws the screen. User actions call straight back into those services. Background
 * work such as deactivation and the license refresh started on entry runs in one IO-bound
 * coroutine scope. That scope is tied to the tab's time in the composition.
 */
package com.obvivo.printing.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.rememberVectorPainter
import androidx.compose.ui.unit.dp

import cafe.adriel.voyager.navigator.tab.Tab
import cafe.adriel.voyager.navigator.tab.TabOptions

import com.obvivo.printing.license.LicenseService
import com.obvivo.printing.license.LicenseStatus
import com.obvivo.printing.license.collectAsState
import com.obvivo.printing.settings.SettingsStore
import com.obvivo.printing.ui.components.ExposedDropdownMenu
import com.obvivo.printing.ui.components.LocalToasterState
import com.obvivo.printing.desktop.OperatingSystem
import com.obvivo.printing.desktop.DesktopUtils
import com.obvivo.printing.desktop.languages
import com.obvivo.printing.desktop.pointerHoverHand
import com.obvivo.printing.desktop.translations

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.koin.compose.koinInject

/**
 * A singleton object, so the tab navigator always receives the same instance, and all per-visit
 * state lives inside Content rather than in fields.
 */
object GeneralTab : Tab {
    /**
     * The getter is composable because both the translated title and rememberVectorPainter must
     * run during composition, so the options are rebuilt when the tab recomposes.
     */
    override val options: TabOptions
        @Composable
        get() = TabOptions(
            0u,
            translations.translate("Settings"),
            rememberVectorPainter(Icons.Filled.Settings)
        )

    @Composable
    override fun Content() {
        val settingsManager = koinInject<SettingsStore>()
        val licenseService = koinInject<LicenseService>()
        // The scope carries Dispatchers.IO, so every coroutine launched from it leaves the UI
        // thread, and all of them are cancelled when Content leaves the composition.
        val scope = rememberCoroutineScope { Dispatchers.IO }

        val toast = LocalToasterState.current

        // Delegated state: a settings change triggers recomposition, and licenseKey and
        // licenseStatus below are read again on each pass rather than cached.
        val appSettings by settingsManager.collectAsState()
        val licenseKey = appSettings.licenseKey
        val licenseStatus = appSettings.licenseStatus
        // Starts at 0 and shows that value until the flow from observeSeats emits its first value.
        val remainingTrialDays by licenseService.observeSeats().collectAsState(0)
        // Only the LicenseDialog success callback resets this flag, so the dialog stays composed
        // until then.
        var licenseDetailsDialogShown by remember { mutableStateOf(false) }

        Column(
            modifier = Modifier.fillMaxWidth().padding(end = 20.dp),
            verticalArrangement = Arrangement.spacedBy(20.dp),
        ) {
            // The auto-start row is only composed on Windows; on other systems the tab starts with
            // the language section.
            if (DesktopUtils.detectOs() == OperatingSystem.WINDOWS) {
                // Clicking the row and flipping the switch both call toggleAutoStart, which
                // ignores the new checked value. Each click therefore inverts the stored setting
                // instead of setting it to a given value.
                Section(
                    title = SettingsDialogLambdas.runOnStartupLabel,
                    onClick = { settingsManager.toggleAutoStart() }
                ) {
                    val startup = appSettings.autoStart
                    Switch(
                        checked = startup,
                        onCheckedChange = { settingsManager.toggleAutoStart() },
                        modifier = Modifier.pointerHoverHand()
                    )
                }
            }

            Section(
                title = SettingsDialogLambdas.languageLabel
            ) {
                // If no language matches the stored locale, for example a locale saved before that
                // language existed, the first entry in languages is shown as selected. The stored
                // locale only changes when the user picks an entry.
                ExposedDropdownMenu(
                    items = languages,
                    itemToString = {
                        it.displayName
                    },
                    modifier = Modifier.width(200.dp),
                    selectedItem = languages.find { it.locale == appSettings.locale }
                        ?: languages.first(),
                    onSelect = {
                        settingsManager.setLocale(it.locale)
                    }
                )
            }

            // The named content lambda holds the action buttons, and the trailing lambda holds the
            // status text. Both branch on the same licenseStatus snapshot, so they always agree
            // within one recomposition.
            Section(
                title = SettingsDialogLambdas.licenseLabel,
                content = {
                    val rowModifier = Modifier
                        .fillMaxWidth()
                        .offset(y = (-10).dp)
                        .padding(
                            start = 10.dp,
                            end = 10.dp,
                            bottom = 0.dp,
                        )
                    when (licenseStatus) {
                        in LicenseStatus.trialStatuses, in LicenseStatus.invalidStatuses -> {
                            // Trial and invalid states offer buying or entering a key. The button
                            // only opens LicenseDialog and does not touch the license itself.
                            Row(
                                modifier = rowModifier,
                                horizontalArrangement = Arrangement.SpaceEvenly,
                                verticalAlignment = Alignment.CenterVertically,
                            ) {
                                BuyLicenseLink()
                                Button(
                                    onClick = { licenseDetailsDialogShown = true },
                                    modifier = Modifier.pointerHoverHand(),
                                    content = SettingsDialogLambdas.enterLicenseKeyHint,
                                )
                            }
                        }

                        // Statuses outside the trial, invalid and VALID cases, EXPIRED among them,
                        // get no action buttons.
                        LicenseStatus.VALID -> {
                            Row(
                                modifier = rowModifier,
                                horizontalArrangement = Arrangement.End,
                                verticalAlignment = Alignment.CenterVertically,
                            ) {
                                // Disables the deactivate button from the click until
                                // the deactivation ends, so repeated clicks cannot start
                                // overlapping deactivations.
                                val processing = remember { mutableStateOf(false) }
                                // The check also smart-casts licenseKey to non-null for the
                                // deactivation task. With a VALID status but no key, the row stays
                                // empty.
                                if (licenseKey != null) {
                                    // processing is set before launching, so the button disables
                                    // on the same frame. The flag is remembered inside this
                                    // branch, so it is dropped if the status leaves VALID.
                                    Button(
                                        onClick = {
                                            processing.value = true
                                            scope.launch(block = RunTaskWithErrorLambda(licenseService, licenseKey, toast, processing))
                                        },
                                        modifier = Modifier.pointerHoverHand(),
                                        enabled = !processing.value,
                                        content = SettingsDialogLambdas.deactivateLabel,
                                    )
                                }
                            }
                        }

                        else -> {}
                    }
                }
            ) {
                Row(
                    horizontalArrangement = Arrangement.spacedBy(10.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // Branches are tested in order. TRIAL_EXPIRED gets its own message even if it
                    // also belongs to invalidStatuses. Any other status, VALID included, shows the
                    // key, or an empty string when there is none.
                    when (licenseStatus) {
                        // The day count is passed as a string to fill the remainingTrialDays
                        // placeholder in the translated sentence.
                        LicenseStatus.TRIAL -> Text(
                            translations.format(
                                "You are in trial, {{remainingTrialDays}} days remaining.",
                                "remainingTrialDays" to remainingTrialDays.toString()
                            )
                        )

                        LicenseStatus.TRIAL_EXPIRED -> Text(
                            translations.translate("Your trial period has expired, please consider purchasing a license."),
                            modifier = Modifier.widthIn(max = 400.dp),
                            color = MaterialTheme.colorScheme.error,
                        )

                        LicenseStatus.EXPIRED, in LicenseStatus.invalidStatuses -> Text(
                            translations.translate("Your license has expired or is no longer valid, please consider purchasing a license."),
                            modifier = Modifier.widthIn(max = 400.dp),
                            color = MaterialTheme.colorScheme.error,
                        )

                        else -> Text(licenseKey ?: "")
                    }
                }
            }
        }

        // Drawn outside the Column, so the dialog is not laid out among the sections.
        if (licenseDetailsDialogShown) {
            LicenseDialog(onSuccess = { licenseDetailsDialogShown = false })
        }

        // The Unit key runs this once each time Content enters the composition. Launching into the
        // IO scope keeps the refresh off the UI thread.
        LaunchedEffect(Unit) {
            scope.launch {
                licenseService.refreshLicense(toast)
            }
        }
    }
}
