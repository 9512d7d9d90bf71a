package com.obvivo.printing.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.style.TextOverflow
import com.obvivo.printing.data.Printer
import com.obvivo.printing.desktop.translations

/**
 * Singleton holder for the non-capturing composable lambdas of the
 * cash drawer selection dialog.
 */
internal object SelectCashDrawerDialogSingletons {
    /**
     * Labels are looked up through translations.translate on each composition.
     */
    val openButtonLambda: @Composable (RowScope) -> Unit = {
        Text(translations.translate("Open"))
    }

    val dismissButtonLambda: @Composable (RowScope) -> Unit = {
        Text(translations.translate("Dismiss"))
    }

    /**
     * Inactive printers stay listed but are drawn at 60% of the current content color's alpha.
     * Names are cut to one line with an ellipsis.
     */
    val itemLambda: @Composable (index: Int, item: Printer) -> Unit =
        { _, item ->
            val contentColor = LocalContentColor.current
            val color = if (item.isActive) contentColor else contentColor.copy(alpha = 0.6F)
            Text(
                item.name,
                color = color,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )
        }
}
