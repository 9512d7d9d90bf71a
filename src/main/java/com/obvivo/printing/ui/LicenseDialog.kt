/*
 * Provides the desktop licence screens: a dialog where a key is typed and activated, a window for
 * licence errors, a shared purchase link and an inline status message. Typed text passes a
 * character filter into a remembered TextFieldValue. Activate launches a coroutine on the IO
 * dispatcher that calls the injected LicenseService. The outcome is written into shared error and
 * loading states, which the composables read back to show a message and to enable or disable the
 * button. A LicenseException carrying a status is mapped to a translated sentence; other failures
 * fall back to the exception's own message.
 */
package com.obvivo.printing.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.rememberDialogState
import androidx.compose.ui.window.rememberWindowState

import com.obvivo.printing.app.PrintViewModel
import com.obvivo.printing.desktop.Platform
import com.obvivo.printing.desktop.getTranslations
import com.obvivo.printing.desktop.noRippleClickable
import com.obvivo.printing.desktop.onHover
import com.obvivo.printing.desktop.BrowserLauncher
import com.obvivo.printing.desktop.pointerHoverHand
import com.obvivo.printing.license.LicenseException
import com.obvivo.printing.license.LicenseService
import com.obvivo.printing.license.LicenseStatus
import com.obvivo.printing.ui.components.BasicDialog
import com.obvivo.printing.ui.components.BasicWindowDialog
import com.obvivo.printing.ui.components.DialogLayout

import java.awt.event.KeyEvent

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.koin.compose.koinInject

/**
 * Fixed 600 by 300 dp, non-resizable dialog around the key form. The same onSuccess callback is
 * handed both to BasicDialog and to the form, so activation and Dismiss end in the callback the
 * dialog itself receives.
 */
@Composable
fun LicenseDialog(
    onSuccess: () -> Unit
) {
    BasicDialog(onSuccess, rememberDialogState(
        width = 600.dp, height = 300.dp),
        title = getTranslations().translate("Enter License Key"),
        resizable = false,
    ) {
        LicenseKeyForm(onSuccess)
    }
}

/** The licence dialog's page: the key field with its error line, then Buy License, Activate and Dismiss. */
@Composable
internal fun LicenseKeyForm(
    onSuccess: () -> Unit
) {
    // The service is resolved from Koin at composition; the form calls only its activate method,
    // through validateLicense.
    val licenseService = koinInject<LicenseService>()
    // The scope's context is Dispatchers.IO, so validateLicense, which calls activate
    // synchronously, runs on an IO thread rather than inside the click handler.
    val scope = rememberCoroutineScope { Dispatchers.IO }
    // The key and error states are declared above DialogLayout, so the footer (Activate) and the
    // content (field and error line) read and write the same state objects.
    val licenseKeyState = remember { mutableStateOf(TextFieldValue("")) }
    // An empty string renders as an empty error Text, which is how "no error" is shown.
    val errorState = remember { mutableStateOf("") }
    DialogLayout(
        footer = {
            val isLoading = remember { mutableStateOf(false) }
            BuyLicenseLink()
            Row(horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment
                .Top) {
                // isLoading turns true only after the blank-key check and false in
                // validateLicense's finally block, so Activate stays disabled for the length of an
                // activation; a blank key never sets it.
                Button(onClick = {
                    launchValidation(scope, licenseService, onSuccess, licenseKeyState, errorState, isLoading)
                }, modifier = Modifier.pointerHoverHand(), enabled = !isLoading.value) {
                    Text(getTranslations().translate("Activate"))
                }
                // Dismiss reuses onSuccess without calling the service, so both buttons leave the
                // form through the same callback.
                OutlinedButton(onClick = { onSuccess() }, modifier = Modifier.pointerHoverHand(),
                    border = ButtonDefaults.outlinedButtonBorder.copy(width = 0.5.dp)) {
                    Text(getTranslations().translate("Dismiss"))
                }
            }
        },
        content = {
            val focusRequester = FocusRequester()
            LaunchedEffect(Unit) {
                // Runs once on first composition to put the caret in the key field; gaining focus
                // this way also triggers clearErrorOnFocus.
                focusRequester.requestFocus()
            }
            TextField(value = licenseKeyState.value, onValueChange = { filterLicenseKeyInput(licenseKeyState, it)
            }, modifier = Modifier.fillMaxWidth().focusRequester(
                focusRequester = focusRequester
            ).onFocusChanged { focusState -> clearErrorOnFocus(errorState, focusState)
            }, label = { Text(getTranslations().translate("License Key")) },
                placeholder = { Text(getTranslations().translate("Enter your license key")) },
                singleLine = true)
            // 文本变化后将光标移到末尾
            LaunchedEffect(licenseKeyState.value.text) {
                // Keyed on the text only, so moving the caret without editing does not re-run it.
                // After any edit, even one in the middle of the key, the caret returns to the end;
                // for example, a 12-character key gets selection TextRange(12).
                licenseKeyState.value = licenseKeyState.value.copy(selection = TextRange(licenseKeyState.value.text.length))
            }
            Text(errorState.value, modifier = Modifier.align(Alignment.Start), color = MaterialTheme.colorScheme.error)
        })
}

/**
 * Standalone 500 by 300 dp window reporting a licence failure. A null title or message falls back
 * to the translated defaults, and both buttons lead only to onDismiss.
 */
@Composable
fun LicenseExceptionDialog(
    title: String? = null,
    message: String? = null,
    onDismiss: () -> Unit,
) {
    val windowSize = DpSize(500.dp, 300.dp)
    // rememberWindowState keeps the same window state across recompositions, so the size is set
    // once, when the state is first created.
    val windowState =
        rememberWindowState(size = windowSize)
    BasicWindowDialog(
        onDismiss, windowState, title = title ?: getTranslations().translate("License Error"), iconResource = Platform.getLogoIcon(),
        footer = {
            BuyLicenseLink()
            Row(horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.Top) {
                // OK and Dismiss both close the dialog: no licence error is kept to clear.
                Button(onClick = { onLicenseErrorDismiss(onDismiss) }, modifier = Modifier.pointerHoverHand()) {
                    Text(getTranslations().translate("OK"))
                }
                OutlinedButton(onClick = onDismiss, modifier = Modifier.pointerHoverHand(),
                    border = ButtonDefaults.outlinedButtonBorder.copy(width = 0.5.dp)) {
                    Text(getTranslations().translate("Dismiss"))
                }
            }
        },
        content = {
            Text(message ?: getTranslations().translate("Your license has expired or is no longer valid."),
                style = MaterialTheme.typography.titleLarge.copy(color = MaterialTheme.colorScheme.error))
            Text(getTranslations().translate("To continue using all features, please consider purchasing a license."),
                style = MaterialTheme.typography.titleMedium.copy(color = MaterialTheme.colorScheme.secondary))
        },
    )
}

/**
 * Text link shared by both dialogs' footers. Its label is passed as a fixed string rather than
 * through getTranslations, unlike the other texts here.
 */
@Composable
fun BuyLicenseLink() {
    // The hover flag only switches the underline on and off; each link instance keeps its own
    // flag.
    val isHovered = remember { mutableStateOf(false) }
    Text(
        "Buy License", modifier = Modifier.onHover { isHovered.value = it }.pointerHoverHand().noRippleClickable {
            // A click opens a fixed pricing page through BrowserLauncher; nothing in the dialogs'
            // state changes.
            BrowserLauncher.openUrl("https://vendor.example/#pricing")
        }, color = MaterialTheme.colorScheme.primary, textDecoration = if (isHovered.value) TextDecoration.Underline else TextDecoration.None)
}

/**
 * Inline message for a status. Branches are tried in order, so TRIAL_EXPIRED and EXPIRED take
 * their own branches even if they also belong to invalidStatuses. A status that matches no branch
 * draws nothing.
 */
@Composable
fun LicenseError(status: LicenseStatus) {
    when (status) {
        LicenseStatus.TRIAL_EXPIRED -> {
            Text(
                getTranslations().translate("Your trial period has expired, please consider purchasing a license."),
                color = MaterialTheme.colorScheme.error
            )
        }
        LicenseStatus.EXPIRED -> {
            Text(
                getTranslations().translate("Your license has expired or is no longer valid, please consider purchasing a license."),
                color = MaterialTheme.colorScheme.error
            )
        }
        in LicenseStatus.invalidStatuses -> {
            // Same wording as the EXPIRED branch, so every status in invalidStatuses reads as
            // expired or no longer valid.
            Text(
                getTranslations().translate("Your license has expired or is no longer valid, please consider purchasing a license."),
                color = MaterialTheme.colorScheme.error
            )
        }
        else -> {}
    }
}

// 检查字符是否允许输入许可证密钥字段
fun isAllowedKeyChar(char: Char): Boolean {
    // UnicodeBlock.of returns null for a code point outside every defined block; the check below
    // treats that as disallowed.
    val unicodeBlock = Character.UnicodeBlock.of(char)

    // Rejects ISO control characters (tab, newline, DEL and the C1 range),
    // KeyEvent.CHAR_UNDEFINED, characters with no block and the Specials block. For example, a
    // pasted key with a trailing newline loses only the newline, while letters, digits, dashes and
    // spaces pass.
    return !(Character.isISOControl(char) ||
            char == KeyEvent.CHAR_UNDEFINED ||
            unicodeBlock == null ||
            unicodeBlock == Character.UnicodeBlock.SPECIALS)
}

/**
 * Called on every focus change, but only gaining focus clears the message. The error therefore
 * stays visible while focus is on a button, and the initial focus request clears it too.
 */
private fun clearErrorOnFocus(errorState: MutableState<String>, focusState: FocusState) {
    // 获得焦点
    if(focusState.isFocused) {
        // 清空错误提示
        errorState.value = ""
    }
}

/**
 * Drops each disallowed character before storing, and keeps the input's selection and composition
 * as they came. For example, typing into "AB" a pasted "C", tab, "D" stores "ABCD"; the text-keyed
 * effect then moves the caret to the end.
 */
private fun filterLicenseKeyInput(licenseKeyState: MutableState<TextFieldValue>, input: TextFieldValue) {
    // 过滤掉不允许输入的字符
    val filteredText = input.text.filter { isAllowedKeyChar(it) }
    licenseKeyState.value = input.copy(filteredText)
}

/**
 * Only forwards to onDismiss. The OK button goes through here, while Dismiss passes onDismiss
 * directly.
 */
private fun onLicenseErrorDismiss(onDismiss: () -> Unit) {
    onDismiss()
}

/**
 * Each call launches one coroutine in the given scope, which runs validateLicense to completion.
 * Results reach the UI only through errorState, isLoading and onSuccess; nothing is returned to
 * the caller.
 */
private fun launchValidation(
    scope: CoroutineScope,
    licenseService: LicenseService,
    onSuccess: () -> Unit,
    licenseKeyState: MutableState<TextFieldValue>,
    errorState: MutableState<String>,
    isLoading: MutableState<Boolean>
) {
    scope.launch {
        validateLicense(licenseService, onSuccess, licenseKeyState, errorState, isLoading)
    }
}

private fun runOnSuccess(onSuccess: () -> Unit) {
    onSuccess()
}

/**
 * Writes the Compose state that the Activate button reads for its enabled flag.
 */
private fun setLoading(isLoading: MutableState<Boolean>, value: Boolean) {
    isLoading.value = value
}

/**
 * Returns the raw, untranslated message, which may be null; throwableMessage below does the same
 * for any Throwable.
 */
private fun exceptionMessage(e: LicenseException): String? = e.message

private fun throwableMessage(e: Throwable): String? = e.message

/**
 * Runs synchronously inside the launched coroutine. It rejects a blank key; otherwise it calls
 * activate with the key and Platform.sanitizedName, then turns the outcome into a call to
 * onSuccess or into an error line.
 */
private fun validateLicense(
    licenseService: LicenseService,
    onSuccess: () -> Unit,
    licenseKeyState: MutableState<TextFieldValue>,
    errorState: MutableState<String>,
    isLoading: MutableState<Boolean>
) {
    // isBlank rejects empty and whitespace-only keys, for example three spaces, before any other
    // state changes. This return lies outside the try, so isLoading is never touched for blank
    // input.
    if (licenseKeyState.value.text.isBlank()) {
        errorState.value = getTranslations().translate("Please enter a license key")
        return
    }

    // 重置错误状态
    errorState.value = ""
    setLoading(isLoading, true)

    try {
        // Success means only that activate returned normally; every failure must arrive as an
        // exception for the catch blocks below to report it.
        licenseService.activate(licenseKeyState.value.text, Platform.sanitizedName)
        // Reached only when activate did not throw. onSuccess is invoked on the IO coroutine's
        // thread.
        runOnSuccess(onSuccess)
    } catch (e: LicenseException) {
        // Logs with the exception attached; the message lambda may yield null.
        logger.error(e) { exceptionMessage(e) }
        var errorMessage = ""
        // A LicenseException may carry no status; then the mapping is skipped and the exception's
        // message is used instead.
        val status = e.status
        if (status != null) {
            // Used as an expression without else, so every LicenseStatus must be listed; a new
            // status needs a branch here. UNLICENSED, TRIAL and VALID map to an empty string, so
            // such an exception clears the error line instead of showing text.
            errorMessage = when (status) {
                LicenseStatus.UNLICENSED -> ""
                LicenseStatus.TRIAL -> ""
                LicenseStatus.TRIAL_EXPIRED -> getTranslations().translate("Your trial period has expired, please consider purchasing a license.")
                LicenseStatus.VALID -> ""
                LicenseStatus.NOT_FOUND -> getTranslations().translate("The validated license resource or license key does not exist.")
                LicenseStatus.SUSPENDED -> getTranslations().translate("The validated license has been suspended.")
                LicenseStatus.EXPIRED -> getTranslations().translate("The license has expired, please consider purchasing a license.")
                LicenseStatus.OVERDUE -> getTranslations().translate("The validated license is overdue for check-in.")
                LicenseStatus.NO_MACHINE -> getTranslations().translate("Not activated. The validated license does not meet its node-locked policy's requirement of exactly 1 associated machine.")
                LicenseStatus.NO_MACHINES -> getTranslations().translate("Not activated. The validated license does not meet its floating policy's requirement of at least 1 associated machine.")
                LicenseStatus.TOO_MANY_MACHINES -> getTranslations().translate("The validated license has exceeded its policy's machine limit.")
                LicenseStatus.TOO_MANY_CORES -> getTranslations().translate("The validated license has exceeded its policy's machine core limit.")
                LicenseStatus.TOO_MANY_PROCESSES -> getTranslations().translate("The validated license has exceeded its policy's machine process limit.")
                LicenseStatus.FINGERPRINT_SCOPE_REQUIRED -> getTranslations().translate("The validated license requires a fingerprint scope to be provided during validation.")
                LicenseStatus.FINGERPRINT_SCOPE_MISMATCH -> getTranslations().translate("Not activated. None or not enough of the validated license's machine relationships match the provided machine fingerprint scope.")
                LicenseStatus.FINGERPRINT_SCOPE_EMPTY -> getTranslations().translate("A fingerprint scope was supplied but it has an empty or null value.")
                LicenseStatus.COMPONENTS_SCOPE_REQUIRED -> getTranslations().translate("The validated license requires a components scope to be provided during validation.")
                LicenseStatus.COMPONENTS_SCOPE_MISMATCH -> getTranslations().translate("None or not enough of the validated license's machine components match the provided components scope.")
                LicenseStatus.USER_SCOPE_REQUIRED -> getTranslations().translate("The validated license requires a user scope to be provided during validation.")
                LicenseStatus.USER_SCOPE_MISMATCH -> getTranslations().translate("The user scope does match a license owner or user, or it does not match the owner of the scoped machine (if scoped to a machine and it has an owner).")
                LicenseStatus.HEARTBEAT_NOT_STARTED -> getTranslations().translate("The validated machine or fingerprint scope requires a heartbeat but one is not started.")
                LicenseStatus.HEARTBEAT_DEAD -> getTranslations().translate("The validated machine or fingerprint scope belongs to a dead machine.")
                LicenseStatus.BANNED -> getTranslations().translate("The user that owns the validated license has been banned.")
                LicenseStatus.PRODUCT_SCOPE_REQUIRED -> getTranslations().translate("The validated license requires a product scope to be provided during validation.")
                LicenseStatus.PRODUCT_SCOPE_MISMATCH -> getTranslations().translate("The validated license's product relationship does not match the provided product scope.")
                LicenseStatus.POLICY_SCOPE_REQUIRED -> getTranslations().translate("The validated license requires a policy scope to be provided during validation.")
                LicenseStatus.POLICY_SCOPE_MISMATCH -> getTranslations().translate("The validated license's policy relationship does not match the provided policy scope.")
                LicenseStatus.MACHINE_SCOPE_REQUIRED -> getTranslations().translate("The validated license requires a machine scope to be provided during validation.")
                LicenseStatus.MACHINE_SCOPE_MISMATCH -> getTranslations().translate("None of the validated license's machine relationships match the provided machine scope.")
                LicenseStatus.ENTITLEMENTS_MISSING -> getTranslations().translate("The validated license's entitlement relationship is missing one or more of the entitlement scope assertions.")
                LicenseStatus.ENTITLEMENTS_SCOPE_EMPTY -> getTranslations().translate("An entitlements scope was supplied but it has an empty value.")
                LicenseStatus.VERSION_SCOPE_REQUIRED -> getTranslations().translate("The validated license requires a version scope to be provided during validation.")
                LicenseStatus.VERSION_SCOPE_MISMATCH -> getTranslations().translate("None of the validated license's accessible releases match the provided version scope, i.e. the release does not exist or it is inaccessible.")
                LicenseStatus.CHECKSUM_SCOPE_REQUIRED -> getTranslations().translate("The validated license requires a checksum scope to be provided during validation.")
                LicenseStatus.CHECKSUM_SCOPE_MISMATCH -> getTranslations().translate("None of the validated license's accessible artifacts match the provided checksum scope, i.e. a matching artifact does not exist or it is inaccessible.")
            }
            // The return below still passes through finally, so isLoading goes back to false on
            // this path too.
            errorState.value = errorMessage
            return
        }
        // Status-less LicenseException: shows its own message, or the translated "Unknown Error"
        // when the message is null.
        errorMessage = throwableMessage(e) ?: getTranslations().translate("Unknown Error")
        errorState.value = errorMessage
    } catch (e: Throwable) {
        // Any other failure from activate or from the mapping is logged and shown with its raw
        // message, or with "Unknown Error" when that is null.
        logger.error(e) { throwableMessage(e) }
        val errorMessage = e.message ?: getTranslations().translate("Unknown Error")
        errorState.value = errorMessage
    } finally {
        // Runs on every path after the blank check (success, mapped status and the fallbacks),
        // which re-enables Activate.
        setLoading(isLoading, false)
    }
}
