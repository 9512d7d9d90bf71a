/*
 * Supplies the fixed parts of the cash drawer selection dialog: translated Open and Dismiss labels
 * for its buttons, and a row for each printer entry.
 */
package com.obvivo.printing.ui

import androidx.compose.b.c.ay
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
    val openButtonLambda: @Composable (ay) -> Unit = {
        Text(translations.msg("Open"))
    }

    val dismissButtonLambda: @Composable (ay) -> Unit = {
        Text(translations.msg("Dismiss"))
    }

    /**
     * Ignores the index. Inactive printers are drawn at 60% alpha of the current content color,
     * and long names are cut to one line with an ellipsis.
     */
    val itemLambda: @Composable (index: Int, item: Printer) -> Unit =
        { _, item ->
            val contentColor = LocalContentColor.current
            val color = if (item.isActive()) contentColor else contentColor.copy(alpha = 0.6F)
            Text(
                item.name,
                color = color,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )
        }
}
