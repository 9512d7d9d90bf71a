/*
 * Composable that renders a print log's name as text in the given style.
 */
package com.obvivo.printing.ui

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextOverflow
import com.obvivo.printing.report.PrintLog

internal class LogEntryText(
    private val source: PrintLog,
    private val style: TextStyle,
) {
    @Composable
    operator fun invoke() {
        // Long names are kept to one line and end in an ellipsis instead of wrapping.
        Text(
            text = source.name,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = style,
        )
    }
}
