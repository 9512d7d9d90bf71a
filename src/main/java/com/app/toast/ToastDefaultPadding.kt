/*
 * Gives every toast the same padding on all sides, whatever the item.
 */
package com.app.toast

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp

/**
 * The padding on each side, converted to dp when used.
 */
private const val toastSizeSpacer = 16f

internal val ToastDefaultPadding: @Composable (ToastItem) -> PaddingValues = { PaddingValues(toastSizeSpacer.dp) }
