package com.obvivo.printing.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.rememberVectorPainter
import androidx.compose.ui.unit.dp
import cafe.adriel.voyager.navigator.tab.Tab
import cafe.adriel.voyager.navigator.tab.TabOptions
import com.obvivo.printing.desktop.translations

object AboutTab : Tab {

    @Composable
    override fun Content() {
        Column(
            modifier = Modifier.fillMaxWidth().padding(end = 20.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
            horizontalAlignment = Alignment.Start
        ) {
            // Both sections have empty label and value slots, so each only reserves a full-width
            // row 60 dp high, spaced 10 dp apart.
            Section(
                label = {},
                modifier = Modifier
                    .fillMaxWidth()
                    .height(60.dp),
                value = {}
            )
            Section(
                label = {},
                modifier = Modifier
                    .fillMaxWidth()
                    .height(60.dp),
                value = {}
            )
        }
    }

    /**
     * The getter is composable because the icon painter comes from rememberVectorPainter, which
     * must run inside composition; the title is translated each time it is read.
     */
    override val options: TabOptions
        @Composable
        get() = TabOptions(
            0u, translations.translate("About"),
            rememberVectorPainter(androidx.compose.c.a.b.c_2.a(androidx.compose.c.a.a_2.b_2.a))
        )
}
