package com.obvivo.printing.ui

import androidx.compose.runtime.Composable
import androidx.compose.animation.AnimatedVisibilityScope
import com.obvivo.printing.data.SizeMM
import com.obvivo.printing.data.PrintSettings
import io.github.meldatro.b.a.FieldScope

/**
 * The custom size fields for [content], as the content of the AnimatedVisibility that shows them.
 */
fun CustomSizeContent(content: FieldScope<PrintSettings, SizeMM>): @Composable AnimatedVisibilityScope.() -> Unit = {
    SizeInputFields(content)
}
