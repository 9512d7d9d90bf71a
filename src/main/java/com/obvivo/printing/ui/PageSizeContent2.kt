package com.obvivo.printing.ui

import androidx.compose.runtime.Composable
import com.obvivo.printing.data.PaperSize2
import com.obvivo.printing.data.PrintSettings
import io.github.meldatro.b.a.a_2

class PageSizeContent2(private val content: a_2<PrintSettings, PaperSize2>) {
    @Composable
    operator fun androidx.compose.b.b.a_2.invoke() {
        SizeInputFields(content)
    }
}
