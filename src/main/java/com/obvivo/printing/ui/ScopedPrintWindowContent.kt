/*
 * Fills a print window with a row: the document preview first, then the settings body inside a
 * draggable area so the window can be moved by it.
 */
package com.obvivo.printing.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.window.WindowDraggableArea
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.window.WindowScope
import com.obvivo.printing.app.PrintPreviewController
import com.obvivo.printing.license.collectAsState

@Composable
fun WindowScope.ScopedPrintWindowContent(
    controller: PrintPreviewController,
    title: String?,
    statusText: MutableState<String>,
) {
    Row(
        modifier = Modifier.fillMaxSize(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // Job state comes from the controller and is handed to the body, which reads its value
        // whenever it composes.
        val printJobState = controller.collectAsState()
        PreviewDoc()

        WindowDraggableArea {
            PrintWindowBody(title, printJobState, statusText)
        }
    }
}
