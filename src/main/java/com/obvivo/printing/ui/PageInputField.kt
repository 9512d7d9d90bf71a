/*
 * Renders a compact 32 dp text field for a string-valued form field of print settings. It attaches
 * the given focus requester so that other code can move focus to it. Each edit is written back
 * through setValue with both submit and validate turned on.
 */
package com.obvivo.printing.ui

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.height
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.unit.dp
import com.obvivo.printing.data.PrintSettings
import com.obvivo.printing.ui.components.TextField
import io.github.meldatro.form.compose.FieldScope

class PageInputField(
    private val pageInput: FieldScope<PrintSettings, String>,
    private val focusRequester: FocusRequester,
) {
    @Composable
    operator fun invoke() {
        // Reads the scope's current value on each recomposition, so the shown text follows the
        // form state.
        val text = pageInput.currentValue
        // Clip and shape both use the theme's small shape, so the clipped bounds match the drawn
        // outline.
        TextField(
            value = text,
            onValueChange = { newValue ->
                pageInput.setValue(newValue, submit = true, validate = true)
            },
            modifier = Modifier
                .height(32.dp)
                .focusRequester(focusRequester)
                .clip(MaterialTheme.shapes.small),
            shape = MaterialTheme.shapes.small,
            textStyle = MaterialTheme.typography.bodyMedium,
            contentPadding = PaddingValues(5.dp, 5.dp),
            placeholder = ComposableSingletonsDialog.pageRangePlaceholder,
        )
    }
}
