package com.obvivo.printing.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import app.i18n.plural.d_2

@Composable
fun RowScope.CancelButton(i18n: d_2) {
    // Label text passes through i18n.a like the other button labels.
    Text(i18n.a("Cancel"))
}
