/*
 * Suspend callback that stores each report it receives as the new value of the given state.
 */
package com.obvivo.printing.ui

import androidx.compose.runtime.MutableState
import com.obvivo.printing.report.Report

private class UpdateStateLambda(
    private val state: MutableState<Report>,
) : suspend (Report) -> Unit {
    override suspend fun invoke(latest: Report) {
        state.value = latest
    }
}
