/*
 * Runs a licence refresh inside a coroutine scope, turning any thrown error into a log entry and
 * an error snackbar instead of letting it reach the caller.
 */
package com.obvivo.printing.ui

import com.app.toast.ItemOptions
import com.app.toast.SnackbarQueue
import com.obvivo.printing.desktop.translations
import com.obvivo.printing.license.LicenseService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope

/**
 * Refreshes the licence; a failure is logged and shown in [toast] instead of being thrown.
 */
internal suspend fun LicenseService.refreshLicense(toast: SnackbarQueue) =
    coroutineScope { RunGuardedLambda(this@refreshLicense, toast).invoke(this) }

private class RunGuardedLambda(private val service: LicenseService,
                               private val notifier: SnackbarQueue,) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            service.refresh()
        } catch (throwable: Throwable) {
            // An error with no message falls back to the translated "Unknown message" text, so the
            // log and the snackbar always get a string.
            val message =
                throwable.message ?: translations.translate("Unknown message")
            logger.error(throwable) { message }
            notifier.show(
                text = message,
                options = ItemOptions.Error,
            )
        }
    }
}
