/*
 * Holds the settings dialog's labels and content as composable lambdas created once in an object.
 * Each label looks up its English key through getTranslations() whenever it composes, so the text
 * follows the current language. Lambdas that take a RowScope, BoxScope or ColumnScope ignore that
 * scope; it only sets the receiver type the caller must supply.
 */
package com.obvivo.printing.ui

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextDecoration
import cafe.adriel.voyager.navigator.tab.CurrentTab
import com.obvivo.printing.desktop.getTranslations
import com.obvivo.printing.desktop.noRippleClickable
import com.obvivo.printing.desktop.BrowserLauncher
import com.obvivo.printing.desktop.onHover
import com.obvivo.printing.desktop.pointerHoverHand

object SettingsDialogLambdas {

    val runOnStartupLabel = @Composable { Text(getTranslations().translate("Run on system startup")) }

    val languageLabel = @Composable { Text(getTranslations().translate("Language")) }

    val licenseLabel = @Composable { Text(getTranslations().translate("License")) }

    val enterLicenseKeyHint =
        @Composable
        { _: RowScope -> Text(getTranslations().translate("Enter License Key ...")) }

    val deactivateLabel =
        @Composable { _: RowScope -> Text(getTranslations().translate("Deactivate")) }

    val versionLabel = @Composable { Text(getTranslations().translate("Version")) }

    /**
     * The version shown is a fixed literal, not read from build metadata.
     */
    val versionValue = @Composable { _: BoxScope ->
        Text("1.2.8")
    }

    val websiteLabel = @Composable { Text(getTranslations().translate("Website")) }

    // Link text that is underlined while hovered and opens the website when clicked
    val websiteLink = @Composable { _: BoxScope ->
        val isHovered = remember { mutableStateOf(false) }
        val linkColor = MaterialTheme.colorScheme.primary
        // The hover flag is kept by remember, so it survives recomposition. Pointer entering sets
        // it true and underlines the link; leaving sets it false and removes the underline.
        val underline = if (isHovered.value) TextDecoration.Underline else TextDecoration.None
        Text(
            text = "https://vendor.example",
            modifier = Modifier.pointerHoverHand().onHover { isHovered.value = it }.noRippleClickable {
                // The link opens the site with a trailing slash, while the displayed text has
                // none.
                BrowserLauncher.openUrl("https://vendor.example/")
            },
            color = linkColor,
            textDecoration = underline
        )
    }

    /**
     * Voyager's CurrentTab draws whichever tab the enclosing tab navigator currently holds, so
     * this content must sit inside one.
     */
    val settingsContent = @Composable { _: ColumnScope ->
        CurrentTab()
    }

    val applyLabel = @Composable { _: RowScope -> Text(getTranslations().translate("Apply")) }

    val dismissLabel = @Composable { _: RowScope -> Text(getTranslations().translate("Dismiss")) }
}
