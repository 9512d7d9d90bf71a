package com.app.toast

import androidx.compose.b.g.g_2
import androidx.compose.runtime.Composable

/**
 * The item is ignored, so every toast gets the same DefaultSettings.shape() result.
 */
internal val ToastDefaultSlot: @Composable (ToastItem) -> g_2 = { DefaultSettings.shape() }
