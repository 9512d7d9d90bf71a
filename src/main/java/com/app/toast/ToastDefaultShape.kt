/*
 * Gives every toast the shape from DefaultSettings; the item is not read.
 */
package com.app.toast

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Shape

internal val ToastDefaultShape: @Composable (ToastItem) -> Shape = { DefaultSettings.shape() }
