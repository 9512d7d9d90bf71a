package com.obvivo.printing.ui

import androidx.compose.b.c.a
import androidx.compose.b.c.b
import androidx.compose.d.aK
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.unit.dp
import com.obvivo.printing.data.PrintSettings
import com.obvivo.printing.ui.components.TextField
import io.github.meldatro.b.a.a_2

class PageInputField(
    private val pageInput: a_2<PrintSettings, String>,
    private val focusRequester: FocusRequester,
) {
        @Composable
        operator fun invoke() {
            val text = pageInput.a()
            TextField(
                value = text,
                onValueChange = { newValue ->
                    pageInput.a(newValue, notify = true, validate = true)
                },
                modifier = Modifier
                    .b(32.dp)
                    .focusRequester(focusRequester)
                    .clip(aK.c.b),
                shape = aK.c.b,
                textStyle = DialogStyles.inputTextStyle(),
                contentPadding = a(5.dp, 5.dp),
            )
        }
    }
