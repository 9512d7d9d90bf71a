/*
 * Shows one toast through a SnackbarQueue that is rendered by Toaster. It checks that pressing the
 * close button removes the text from the screen and the item from the queue.
 */
package com.app.toast

import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.runComposeUiTest
import kotlin.test.Test
import kotlin.test.assertTrue

@OptIn(ExperimentalTestApi::class)
class ToasterTest {
    @Test
    fun shownToastAppearsAndItsCloseButtonDismissesIt() = runComposeUiTest {
        lateinit var queue: SnackbarQueue
        setContent {
            val scope = rememberCoroutineScope()
            // queue is only assigned during composition, so it may be read only after setContent.
            queue = remember { SnackbarQueue(scope, null) }
            Toaster(queue)
        }
        runOnIdle { queue.show(text = "Licence server unreachable", options = ItemOptions.Error) }
        onNodeWithText("Licence server unreachable").assertExists()
        onNodeWithTag("CloseButton").performClick()
        // Waits for the dismissal to settle before the text and the queue are checked.
        waitForIdle()
        onNodeWithText("Licence server unreachable").assertDoesNotExist()
        assertTrue(queue.getItems().isEmpty())
    }
}
