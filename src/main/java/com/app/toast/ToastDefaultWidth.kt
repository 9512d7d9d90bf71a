/*
 * Gives every toast a default-constructed ToastWidth; the item is not read.
 */
package com.app.toast

import androidx.compose.runtime.Composable

internal val ToastDefaultWidth: @Composable (ToastItem) -> ToastWidth = { ToastWidth() }
