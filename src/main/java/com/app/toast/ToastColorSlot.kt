/*
 * Supplies each toast's color by asking DefaultSettings with two fixed flags.
 */
package com.app.toast

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * The flags are captured when the slot is built, and each call passes only the item.
 */
internal fun ToastColorSlot(rich: Boolean, dark: Boolean): @Composable (ToastItem) -> Color
        = { item -> DefaultSettings.color(item, rich, dark) }
