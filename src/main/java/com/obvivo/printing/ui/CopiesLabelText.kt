/*
 * Looks up the Copies key through translations.translate and passes the result, with the caller's
 * style, to cp.
 */
package com.obvivo.printing.ui

import androidx.compose.b.c.x
import androidx.compose.d.cp
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.TextStyle
import com.obvivo.printing.desktop.translations

@Composable
internal fun x.PrintSettingsCopiesLabelText(style: TextStyle) {
    cp(translations.translate("Copies"), style = style)
}
