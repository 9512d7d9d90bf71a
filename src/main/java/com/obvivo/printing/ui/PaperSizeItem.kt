package com.obvivo.printing.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.sp
import com.obvivo.printing.data.PaperSize

/**
 * A paper-size menu item: the size's name and, for a fixed size, its width x height in mm. It draws what
 * PaperSizeItemDecorator (CustomPrinterDialog.kt, which is not built) draws.
 */
@Composable
fun PaperSizeItem(size: PaperSize) {
    Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
        Text(size.label, modifier = Modifier.alignByBaseline(), overflow = TextOverflow.Ellipsis, maxLines = 1)
        size.size?.let { mm ->
            Text(
                "${mm.width} x ${mm.height} mm",
                modifier = Modifier.alignByBaseline(),
                color = MaterialTheme.colorScheme.outline,
                fontSize = 10.sp,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )
        }
    }
}
