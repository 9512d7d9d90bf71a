/*
 * Supplies each toast's border by asking DefaultSettings with two fixed flags.
 */
package com.app.toast

import androidx.compose.foundation.BorderStroke
import androidx.compose.runtime.Composable

/**
 * The flags are captured when the slot is built, and each call passes only the item.
 */
internal fun ToastAccentSlot(rich: Boolean, dark: Boolean): @Composable (ToastItem) -> BorderStroke =
    { item -> DefaultSettings.border(item, rich, dark) }
