/*
 * Builds the settings window: a dialog whose page shows a wrapping row of tab menu entries, the
 * selected tab's content and a footer with Save and Close buttons, plus a Section card that tabs
 * can use for rows. SettingsDialog opens the window and hands the starting tab and the dismiss
 * callback to the window content. SurfaceBody, Menu and CurrentTab all work from the tab
 * navigator: Menu reads it from LocalTabNavigator and sets its current tab, so these pieces must
 * be composed under a TabNavigator. Footer reads the shared SettingsStore through Koin and enables
 * Save only while a draft differs from the stored settings.
 */
package com.obvivo.printing.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Surface
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.ProvideTextStyle
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.DialogWindow
import androidx.compose.ui.window.rememberDialogState
import cafe.adriel.voyager.navigator.tab.CurrentTab
import cafe.adriel.voyager.navigator.tab.LocalTabNavigator
import cafe.adriel.voyager.navigator.tab.Tab
import cafe.adriel.voyager.navigator.tab.TabNavigator
import com.obvivo.printing.desktop.Platform
import com.obvivo.printing.desktop.getTranslations
import com.obvivo.printing.desktop.pointerHoverHand
import com.obvivo.printing.settings.AppSettings
import com.obvivo.printing.settings.SettingsStore
import com.obvivo.printing.license.collectAsState
import com.obvivo.printing.ui.theme.AppTheme
import com.obvivo.printing.ui.theme.AppShapes.shapes as appShapes
import io.github.oshai.kotlinlogging.KotlinLogging
import io.github.meldatro.copybuilder.CopyBuilderHost
import org.koin.compose.koinInject
import kotlin.reflect.full.memberProperties

val logger = KotlinLogging.logger {}

/** The tabs of the settings window, in menu order. */
private val tabs = listOf(GeneralTab, PrintersTab, ReportsTab, PosTab, HistoryTab, AboutTab)

/**
 * Opens a 960 by 600 dp dialog titled with the translated "Settings"; both the window close
 * request and Escape call onDismiss.
 */
@Composable
fun SettingsDialog(tab: Tab = GeneralTab, onDismiss: () -> Unit) {
    AppTheme {
        val dialogState = rememberDialogState(width = 960.dp, height = 600.dp)
        DialogWindow(
            onCloseRequest = onDismiss,
            state = dialogState,
            title = getTranslations().translate("Settings"),
            icon = Platform.getLogoIcon(),
            onPreviewKeyEvent = remember(onDismiss) {
                { event ->
                    if (event.key == Key.Escape && event.type == KeyEventType.KeyDown) {
                        onDismiss()
                        true
                    } else {
                        false
                    }
                }
            }
        ) {
            // Builds the content from the starting tab and onDismiss, then invokes it with the
            // dialog window scope as receiver.
            DialogContentLambda(tab, onDismiss)(this)
        }
    }
}

/** The settings window's page: the tab menu, the current tab and the footer. */
internal class SurfaceBody(
    private val onDismiss: () -> Unit,
    private val navigator: TabNavigator
) {
    /**
     * weight(1f) gives the current tab all height left after the menu rows and footer, so the
     * footer stays at the bottom.
     */
    @Composable
    operator fun invoke() {
                Column(modifier = Modifier.fillMaxSize()) {
                    // Each entry is as wide as its title; entries that do not fit wrap to a second row.
                    FlowRow(modifier = Modifier.fillMaxWidth()) {
                        tabs.forEach { Menu(it, Modifier.width(IntrinsicSize.Max)) }
                    }
                    Box(modifier = Modifier.weight(1f)) {
                        CurrentTab()
                    }
                    Footer(onDismiss)
                }
    }
}

@Composable
private fun Footer(
    onDismiss: () -> Unit,
    modifier: Modifier = Modifier
) {
    val settingsStore = koinInject<SettingsStore>()
    val settings by settingsStore.collectAsState()
    // Keyed on nothing, so the draft keeps its first copy across recompositions even when the
    // store's settings later change.
    var draft by remember { mutableStateOf(settings.copy()) }
    // Recomputed whenever draft or settings change. Equal objects short-circuit to false;
    // otherwise each AppSettings property is compared by name through the copy builders. Example:
    // a draft differing only in trialStartDate fails the equality check, but that property is
    // filtered out, so any() returns false and Save stays disabled.
    val hasChanges = remember(draft, settings) {
        // These are hard casts: a settings object that is not a CopyBuilderHost throws here.
        val draftBuilder = (draft as CopyBuilderHost<*>).toCopyBuilder()
        val currentBuilder = (settings as CopyBuilderHost<*>).toCopyBuilder()
        if (draft != settings) {
            // License fields are left out of the comparison
            AppSettings::class.memberProperties
                .filter { it.name !in listOf("licenseKey", "licenseStatus", "trialStartDate") }
                .any { draftBuilder.get(it.name) != currentBuilder.get(it.name) }
        } else {
            false
        }
    }
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(10.dp)
            .then(modifier),
        horizontalArrangement = Arrangement.spacedBy(10.dp, Alignment.End)
    ) {
        // Enabled only while hasChanges is true.
        Button(
            onClick = { draft = settingsStore.settings },
            modifier = Modifier.pointerHoverHand(),
            enabled = hasChanges
        ) {
            Text(getTranslations().translate("Save"))
        }
        OutlinedButton(
            onClick = onDismiss,
            modifier = Modifier.pointerHoverHand(),
            border = ButtonDefaults.outlinedButtonBorder(true).copy(width = 0.5.dp)
        ) {
            Text(getTranslations().translate("Close"))
        }
    }
}

/**
 * A menu entry is selected when the navigator's current tab equals this tab; clicking it makes
 * this tab current.
 */
@Composable
fun Menu(
    tab: Tab,
    modifier: Modifier = Modifier
) {
    val tabNavigator = LocalTabNavigator.current
    val selected = tabNavigator.current == tab
    val backgroundModifier = if (selected) {
        Modifier.background(MaterialTheme.colorScheme.secondaryContainer, MaterialTheme.shapes.extraSmall)
    } else {
        Modifier
    }

    // Modifier order matters: the outer 5 dp padding insets the highlight, clipping before
    // clickable keeps the ripple inside the rounded shape, and the inner padding lies within the
    // clickable area.
    Box(
        modifier = modifier
            .padding(5.dp)
            .then(backgroundModifier)
            .fillMaxWidth()
            .clip(appShapes.extraSmall)
            .pointerHoverHand()
            .clickable { tabNavigator.current = tab }
            .padding(horizontal = 20.dp, vertical = 10.dp)
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // The icon is optional, but the spacer is always added, so titles without icons are
            // still indented by 10 dp.
            if (tab.options.icon != null) {
                Icon(
                    painter = tab.options.icon!!,
                    contentDescription = "",
                    tint = MaterialTheme.colorScheme.outline
                )
            }
            Spacer(Modifier.width(10.dp))
            Text(tab.options.title)
        }
    }
}

/**
 * Draws a card whose header row has title and subtitle on the left and trailing content pushed
 * right, with optional content below. When onClick is given, only the header row responds to
 * clicks. The caller's modifier also goes on the header row, after the click modifier, not on the
 * card.
 */
@Composable
internal fun Section(
    title: @Composable () -> Unit,
    onClick: (() -> Unit)? = null,
    modifier: Modifier = Modifier,
    subtitle: (@Composable () -> Unit)? = null,
    content: (@Composable () -> Unit)? = null,
    trailing: (@Composable BoxScope.() -> Unit)? = null
) {
    Surface(
        shape = MaterialTheme.shapes.extraSmall,
        color = MaterialTheme.colorScheme.surfaceVariant
    ) {
        Column {
            val clickModifier = if (onClick != null) {
                Modifier.clickable(onClick = onClick).pointerHoverHand()
            } else {
                Modifier
            }
            Row(
                modifier = Modifier
                    .then(clickModifier)
                    .then(modifier)
                    .then(Modifier.fillMaxWidth().padding(10.dp).heightIn(min = 50.dp)),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Column {
                    ProvideTextStyle(MaterialTheme.typography.bodyLarge) { title() }
                    // When subtitle is null nothing is drawn, so the header shows only the title.
                    ProvideTextStyle(MaterialTheme.typography.bodySmall) { subtitle?.invoke() }
                }
                if (trailing != null) {
                    Box { trailing() }
                }
            }
            if (content != null) {
                // Content sits below the header row, outside its padding and its click area.
                ProvideTextStyle(MaterialTheme.typography.bodyMedium) { content() }
            }
        }
    }
}
