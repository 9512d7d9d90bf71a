package com.app.toast

import androidx.compose.b.c.af
import androidx.compose.b.c.am
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp

private const val toastSizeSpacer = 16f

/**
 * The item is ignored; toastSizeSpacer becomes dp here, so every toast gets 16.dp.
 */
internal val ToastSpacerSlot: @Composable (ToastItem) -> am = { af.a(toastSizeSpacer.dp) }
