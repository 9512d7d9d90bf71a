/*
 * Draws the custom scale field of the print settings and keeps its text limited to whole numbers.
 * Every edit, whether a step button or typed text, goes through scale.setValue; the lazy watcher
 * then validates it and submits only valid values. Losing focus runs validation again, and any
 * error message is shown below the field. CustomScaleInputContent wraps all this as field content
 * bound to a given column and settings.
 */
package com.obvivo.printing.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.unit.dp
import com.obvivo.printing.data.PrintSettings
import com.obvivo.printing.data.ScaleMode
import io.github.meldatro.form.compose.FieldScope

@Composable
internal fun ColumnScope.CustomScaleInput(
    settings: PrintSettings,
    scale: FieldScope<PrintSettings, String>
) {
    // Runs on every new value of the field
    scale.watchLazily { _ ->
        if (scale.validate()) {
            // Invalid values are validated but not submitted here.
            scale.submit()
        }
    }

    // The field shows as checked only when the chosen scale mode is Custom.
    val isCustomScale = settings.scaleOption == ScaleMode.Custom

    // Stepping parses the current text, using 100 when it is not a number, then adds or subtracts
    // one and truncates: "abc" becomes 101 or 99, and "7" becomes 8 or 6. Typed text is kept only
    // if it parses as an Int, so "007" becomes "7", "12a" keeps the old value, and an empty string
    // is allowed.
    CustomScale(
        scope = this,
        checked = isCustomScale,
        label = scale.currentValue,
        modifier = Modifier
            .width(100.dp)
            .heightIn(40.dp, 40.dp)
            .padding(top = 10.dp)
            .onFocusChanged {
                // Only losing focus triggers validation; gaining focus does nothing.
                if (!it.hasFocus) {
                    scale.validate()
                }
            },
        isError = scale.hasError,
        onSubmit = { scale.setValue(((scale.currentValue.toDoubleOrNull() ?: 100.0).inc().toInt().toString())) },
        onReset = { scale.setValue(((scale.currentValue.toDoubleOrNull() ?: 100.0).dec().toInt().toString())) },
        onTextChange = { str ->
            scale.setValue(
                str.toIntOrNull()?.toString()
                    ?: if (str.isEmpty()) str else scale.currentValue
            )
        }
    )

    if (scale.hasError) {
        // The !! requires scale.errorMessage to be non-null whenever scale.hasError is true.
        Text(
            scale.errorMessage!!,
            color = MaterialTheme.colorScheme.error
        )
    }
}

/**
 * The custom scale field's content: [CustomScaleInput] in [section] for [settings].
 */
internal fun CustomScaleInputContent(
    section: ColumnScope,
    settings: PrintSettings
): @Composable (FieldScope<PrintSettings, String>) -> Unit = { section.CustomScaleInput(settings, it) }
