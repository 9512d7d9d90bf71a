/*
 * Suspend block that deactivates the licence for the given name and this platform's sanitized
 * name, reporting failures through the log and an error snackbar.
 */
package com.obvivo.printing.ui

import androidx.compose.runtime.MutableState
import com.app.toast.ItemOptions
import com.app.toast.SnackbarQueue
import com.obvivo.printing.desktop.Platform
import com.obvivo.printing.desktop.translations
import com.obvivo.printing.license.LicenseService
import kotlinx.coroutines.CoroutineScope

internal class RunTaskWithErrorLambda(
    private val service: LicenseService,
    private val name: String,
    private val notifier: SnackbarQueue,
    private val busy: MutableState<Boolean>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            service.deactivate(name, Platform.sanitizedName)
        } catch (throwable: Throwable) {
            // A null exception message is replaced by a translated fallback text.
            val message =
                throwable.message ?: translations.translate("Unknow error")
            logger.error(throwable) { message }
            notifier.show(
                text = message,
                options = ItemOptions.Error,
            )
        } finally {
            // Runs on success and failure alike, so the busy flag is always cleared.
            busy.value = false
        }
    }
}
