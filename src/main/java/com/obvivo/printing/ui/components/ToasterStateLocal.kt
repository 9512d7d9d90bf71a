/*
 * Provides a SnackbarQueue through the composition; reading it with no provider above throws an
 * IllegalStateException.
 */
package com.obvivo.printing.ui.components

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf
import com.app.toast.SnackbarQueue

val LocalToasterState: ProvidableCompositionLocal<SnackbarQueue> = staticCompositionLocalOf {
    error("ToasterState not provided")
}
