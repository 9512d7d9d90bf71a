/*
 * Supplies each toast's brush by asking DefaultSettings with two fixed flags.
 */
package com.app.toast

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Brush

/**
 * The flags are captured when the slot is built, and each call passes only the item.
 */
internal fun ToastBrushSlot(rich: Boolean, dark: Boolean): @Composable (ToastItem) -> Brush =
    { item -> DefaultSettings.brush(item, rich, dark) }
