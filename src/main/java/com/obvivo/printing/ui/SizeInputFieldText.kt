/*
 * Draws a small 10sp label raised 5dp, using the Material 2 Text rather than Material 3, which
 * tightens its spacing above.
 */
package com.obvivo.printing.ui

import androidx.compose.foundation.layout.offset
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.material.Text

internal class SizeInputFieldText(
    private val text: String
) {
    @Composable
    operator fun invoke() {
        Text(
            text = text,
            modifier = Modifier.offset(y = (-5).dp),
            fontSize = 10.sp
        )
    }
}
