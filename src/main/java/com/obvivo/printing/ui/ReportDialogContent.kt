/*
 * Lays out the report dialog as one full-size row: the document preview comes first, then the
 * report body inside a window drag area. The controller and shared message state pass unchanged to
 * the body, which shows the message and sends saved reports back to the controller.
 */
package com.obvivo.printing.ui

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.window.WindowDraggableArea
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.window.WindowScope
import com.obvivo.printing.app.PrintPreviewController

internal class ReportDialogContent(private val controller: PrintPreviewController, private val message: MutableState<String>) {
    @Composable
    operator fun invoke(scope: WindowScope) {
        Row(Modifier.fillMaxSize(), verticalAlignment = Alignment.Top) {
            PreviewDoc(controller = controller)
            // The body can be dragged to move the window; the preview stays outside.
            with(scope) {
                WindowDraggableArea {
                    // A new body object is built and invoked on each pass; it holds nothing beyond
                    // these two references.
                    ReportBodyContent(controller, message)()
                }
            }
        }
    }
}
