/*
 * Suspend block that checks whether the model's settings form is ready, and otherwise does
 * nothing.
 */
package com.obvivo.printing.ui

import androidx.compose.runtime.MutableState
import com.obvivo.printing.app.PrintPreviewController
import kotlinx.coroutines.CoroutineScope

private class ConditionalStateLambda(
    private val model: PrintPreviewController,
    private val visible: MutableState<Boolean>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(p1: CoroutineScope) {
        val ready = model.settingsForm.isReady()
        if (ready) {
            // Visibility is set before complete() is called, so the state is already true when
            // completion runs.
            visible.value = true
            model.complete()
        }
    }
}
