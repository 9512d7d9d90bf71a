package com.obvivo.printing.ui

import androidx.compose.b.c.ay
import androidx.compose.d.aK
import androidx.compose.d.cp
import androidx.compose.runtime.Composable
import com.obvivo.printing.desktop.translations

/**
 * Composable lambdas used by the license dialog.
 */
internal object LicenseDialogSingletons {
    /**
     * Text composable for the "License Key" label.
     */
    val licenseKeyLabel: @Composable () -> Unit = {
        cp.a(
            text = "License Key",
            color = aK.a().A()
        )
    }

    /**
     * Text composable for the "Activate" button.
     */
    val activateButton: @Composable (ay) -> Unit = {
        cp.a(text = translations.translate("Activate"))
    }

    /**
     * Text composable for the "Dismiss" button.
     */
    val dismissButton: @Composable (ay) -> Unit = {
        cp.a(text = translations.translate("Dismiss"))
    }

    /**
     * Text composable for the "Goto License Manager" button.
     */
    val goToManagerButton: @Composable (ay) -> Unit = {
        cp.a(text = translations.translate("Goto License Manager"))
    }

    /**
     * Text composable for the "Dismiss" button.
     */
    val goToManagerDismissButton: @Composable (ay) -> Unit = {
        cp.a(text = translations.translate("Dismiss"))
    }

    /**
     * A composable function representing the placeholder text for a license key input field.
     */
    val licenseKeyPlaceholder: @Composable () -> Unit = {
        cp.a(
            text = "XXXX-XXXX-XXXX-XXXX-XXXX-XXXX-XXXX-XXXX",
            color = aK.a().A()
        )
    }
}
