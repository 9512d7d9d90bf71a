package com.obvivo.printing.ui.components

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf
import com.app.toast.ag

/**
 * Reading this with no provider above the caller throws.
 */
val LocalToasterState: ProvidableCompositionLocal<ag> = staticCompositionLocalOf {
    error("ToasterState not provided")
}
