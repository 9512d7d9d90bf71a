/*
 * Draws a row's content from the item held in tab: an optional icon followed by bold text, both
 * read from tab.b().
 */
package com.obvivo.printing.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import c.a.a.b.c.c_2

class MenuItemContent(private val tab: c_2) {
    @Composable
    operator fun RowScope.invoke() {
        // The icon is drawn only when tab.b().b() is non-null; size(18.dp) comes before
        // padding(end = 5.dp), so the 18dp box leaves about 13dp of width for the glyph.
        if (tab.b().b() != null) {
            Icon(
                tab.b().b()!!,
                contentDescription = tab.b().a(),
                modifier = Modifier
                    .size(18.dp)
                    .padding(end = 5.dp)
            )
        }
        // body1 in bold, shifted up 2dp; the same tab.b().a() string also serves as the icon's
        // content description.
        Text(
            tab.b().a(),
            modifier = Modifier.offset(y = (-2).dp),
            style = MaterialTheme.typography.body1.copy(fontWeight = FontWeight.Bold)
        )
    }
}
