/*
 * Sends the Print Directly key through translations.translate and hands the returned text and
 * style to cp.
 */
package com.obvivo.printing.ui

import androidx.compose.b.c.x
import androidx.compose.d.cp
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.TextStyle
import com.obvivo.printing.desktop.translations

@Composable
internal fun x.PrintSettingsPrintDirectlyLabelText(style: TextStyle) {
    cp(translations.translate("Print Directly"), style = style)
}
