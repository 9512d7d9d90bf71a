/*
 * Tracks whether the app may run, using a 14-day trial or a license key checked against the
 * licensing client. The license status and key live in the SettingsStore and are re-read on every
 * access, while the remaining trial days are published through a state flow. refresh routes on the
 * stored status: it starts the trial, expires it or recounts its days, or revalidates a stored
 * key. setLastCheck runs refresh in a background loop, and activate validates a key and registers
 * this machine's fingerprint when the server asks for one.
 */
package com.obvivo.printing.license

import app.api.ActivateMachineRequest
import app.api.KeygenResponse
import app.api.License
import app.api.LicensingClient
import app.api.MachineAttributes
import app.api.MachineRelationships
import app.api.MachineRequestData
import app.api.Relationship
import app.api.RelationshipData
import app.api.ValidateLicenseKeyMeta
import app.api.ValidateLicenseKeyRequest
import app.api.ValidateLicenseResponseMeta
import app.api.ValidateLicenseScope
import com.obvivo.printing.desktop.FileDates
import com.obvivo.printing.desktop.Platform
import com.obvivo.printing.desktop.translator
import com.obvivo.printing.repository.PrintRepository
import com.obvivo.printing.settings.SettingsStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.datetime.Clock
import kotlinx.datetime.Instant
import kotlin.time.Duration
import kotlin.time.ExperimentalTime

class LicenseManager(
    internal val preferences: SettingsStore,
    private val fileDateSource: PrintRepository
) : LicenseService {
    /**
     * Every validation and machine registration below goes through this one client instance.
     */
    internal val licenseClient = LicensingClient(
        accountId = "YOUR_ACCOUNT_ID",
        // -Dlicensing.baseUrl points the client at another server, such as the stand-in in stubs/.
        baseUrl = System.getProperty("licensing.baseUrl") ?: "https://account.licensing.example/v1",
    )
    /**
     * Holds the polling loop started by setLastCheck, so a later call can cancel it before
     * starting a new one.
     */
    private var trialJob: Job? = null
    private val scope = CoroutineScope(Dispatchers.IO)

    /**
     * Stays 0 until refreshTrialDays runs, so observers see zero days before the first check.
     */
    private val remainingDays = MutableStateFlow(0)
    private val remainingDaysFlow: StateFlow<Int> = remainingDays

    internal val status: LicenseStatus
        get() = preferences.currentState().licenseStatus
    internal val licenseKey: String?
        get() = preferences.currentState().licenseKey


    /**
     * The result is the minimum of three instants, and both fallbacks are now, so the start never
     * lies after the current moment. runBlocking blocks the caller while the repository is
     * queried, and every call re-reads both dates.
     */
    @OptIn(ExperimentalTime::class)
    private fun determineTrialStartDate(): Instant {
        val stored = preferences.currentState().trialStartDate

        val now = Clock.System.now()

        // Date the settings file was first created on disk
        val fileCreationDate = FileDates.readCreationDate(Platform.settingsPath) ?: now

        // Earliest print activity (fallback to now if no prints exist)
        val earliestPrintDate = runBlocking { fileDateSource.findLatest() } ?: now

        LicenseLog.logger.info {"fileCreationDate = $fileCreationDate"}
        LicenseLog.logger.info {"earliestPrintDate = $earliestPrintDate"}

        // Example: stored 10 days ago, file created 12 days ago, repository date 2 days ago gives
        // 12 days ago.
        return minOf(stored, fileCreationDate, earliestPrintDate)
    }

    @OptIn(ExperimentalTime::class)
    private fun getRemainingTrialDays(): Int {
        // Example: a start 3.5 days ago gives inWholeDays 3 and 11 days left, while 20 days ago
        // gives 14 - 20 = -6, clamped to 0.
        val elapsed: Duration = Clock.System.now() - determineTrialStartDate()

        val used = elapsed.inWholeDays
        // The trial lasts 14 days
        return (14 - used.toInt()).coerceAtLeast(0)
    }

    @OptIn(ExperimentalTime::class)
    private fun refreshTrialDays() {
        remainingDays.value = getRemainingTrialDays()
        LicenseLog.logger.debug { "Your trial period has ${remainingDays.value} days remaining." }
    }

    @OptIn(ExperimentalTime::class)
    internal fun startTrial() {
        // Only the UNLICENSED state may start a trial, so calling this twice throws.
        if (status != LicenseStatus.UNLICENSED) {
            throw LicenseException(translator.translate("Trial already started"))
        }
        refreshTrialDays()

        // When the computed start is already 14 or more days old, the trial is recorded as expired
        // at once.
        if (remainingDays.value > 0) {
            preferences.setLicenseStatus(LicenseStatus.TRIAL)
        } else {
            preferences.setLicenseStatus(LicenseStatus.TRIAL_EXPIRED)
        }
    }

    /**
     * Recomputes the days from the dates on each call. Any status other than TRIAL returns false.
     */
    override fun isLicensed(): Boolean {
        // License is valid only if trial hasn't expired
        return status == LicenseStatus.TRIAL && getRemainingTrialDays() > 0
    }

    internal fun expireTrial() {
        preferences.setLicenseStatus(LicenseStatus.TRIAL_EXPIRED)
        LicenseLog.logger.debug { "Your trial is expired." }
    }

    /**
     * runBlocking makes this call block until validation, and any machine registration, finish.
     */
    override fun activate(licenseKey: String, identity: String): Unit = runBlocking {
        var result = fetchLicense(key = licenseKey, identity = identity)
        if (result.isError) {
            val reason = formatError(result)
            LicenseLog.logger.warn { reason }
            throw LicenseException(reason)
        }
        LicenseLog.logger.info { "Validate license key, result: ${result.meta?.code}" }

        // The server's code is turned into the enum by name, and Kotlin's valueOf throws
        // IllegalArgumentException for a code with no matching constant.
        when (val status = result.meta?.code?.let { LicenseStatus.valueOf(it) }) {
            LicenseStatus.NO_MACHINE,
            LicenseStatus.NO_MACHINES,
            LicenseStatus.FINGERPRINT_SCOPE_MISMATCH -> {
                // Register this machine, then validate again
                registerLicense(identity, licenseKey, result.data!!.id)
                // The second validation should now find the registered fingerprint. Its result
                // goes straight to handleValidationResult, which stores the key only if the code
                // is VALID.
                result = fetchLicense(key = licenseKey, identity = identity)
                handleValidationResult(result, licenseKey)
            }

            // The returned pair is not used here; only the stored settings change.
            LicenseStatus.VALID -> handleValidationResult(result, licenseKey)

            else -> throw LicenseException(result.meta!!.detail ?: "Unkown Error", status)
        }
    }

    private suspend fun fetchLicense(key: String, identity: String): KeygenResponse<License, ValidateLicenseResponseMeta> =
        licenseClient.validateLicense(
            ValidateLicenseKeyRequest(
                meta = ValidateLicenseKeyMeta(
                    key = key,
                    scope = ValidateLicenseScope(fingerprint = identity),
                )
            )
        )

    /**
     * Links a machine with this fingerprint to the license id taken from the validation response,
     * and throws LicenseException when the server reports an error.
     */
    private suspend fun registerLicense(identity: String, licenseKey: String, licenseId: String) {
        val result = licenseClient.createMachine(
            ActivateMachineRequest(
                data = MachineRequestData(
                    attributes = MachineAttributes(fingerprint = identity),
                    relationships = MachineRelationships(
                        license = Relationship(data = RelationshipData(type = "licenses", id = licenseId))
                    )
                )
            ),
            licenseKey = licenseKey
        )

        if (result.isError) {
            val reason = formatError(result)
            LicenseLog.logger.warn { reason }
            throw LicenseException(reason)
        }
    }

    private fun handleValidationResult(
        result: KeygenResponse<License, ValidateLicenseResponseMeta>, licenseKey: String?
    ): Pair<LicenseStatus, Boolean> {
        LicenseLog.logger.info { "determine LicenseStatus with code: ${result.meta?.code}" }

        val status = result.meta?.code?.let { LicenseStatus.valueOf(it) }

        // Order matters: VALID is tested first, so it is the only branch that counts as licensed
        // even if the other status lists contain it. A null or unlisted code falls through to
        // UNLICENSED.
        return when {
            status == LicenseStatus.VALID -> {
                status to true
            }

            status in LicenseStatus.knownStatuses() -> {
                status!! to false
            }

            status in LicenseStatus.pendingStatuses() -> {
                status!! to false
            }

            else -> LicenseStatus.UNLICENSED to false
        }.also { (status, isLicensed) ->
            // Only a valid license keeps its key
            if (isLicensed)
                preferences.setLicense(licenseKey, status)
            else
                preferences.setLicense(null, status)
        }


    }

    /**
     * Passes withLicense a block built from this manager, the fingerprint and the key.
     */
    override fun deactivate(licenseKey: String, identity: String): Unit = runBlocking {
        licenseClient.withLicense(
            licenseKey = licenseKey,
            block = ActivateLambda(this@LicenseManager, identity, licenseKey)::invoke
        )
    }

    override fun refresh(): Unit = runBlocking {
        LicenseLog.logger.info { "Check License Status ..." }
        when (val currentStatus = status) {
            LicenseStatus.UNLICENSED -> startTrial()
            // A TRIAL with no days left is expired; otherwise the days flow is recomputed.
            LicenseStatus.TRIAL -> if (!isLicensed()) expireTrial() else refreshTrialDays()
            LicenseStatus.TRIAL_EXPIRED -> {
                LicenseLog.logger.debug { "Your trial period has already expired." }
            }

            LicenseStatus.VALID -> {
                // A VALID status without a stored key cannot be checked, so it drops back to
                // UNLICENSED.
                val key = licenseKey ?: run {
                    preferences.setLicenseStatus(LicenseStatus.UNLICENSED)
                    return@runBlocking
                }


                // Revalidates with Platform.sanitizedName as the fingerprint, not an identity
                // passed in by a caller.
                val result = fetchLicense(key, Platform.sanitizedName)

                // An error response is only logged, so the stored status and key stay as they
                // were.
                if (result.isError) {
                    LicenseLog.logger.warn {
                        formatError(result)
                    }
                } else {
                    handleValidationResult(result, licenseKey = key)
                }
            }

            else -> {
                LicenseLog.logger.debug { "Unhandled license status: $currentStatus" }
            }
        }
    }

    /**
     * True exactly when a key is stored and the status is VALID.
     */
    override fun isExpired(): Boolean =
        preferences.currentState().let { (it.licenseKey != null) && (it.licenseStatus == LicenseStatus.VALID) }

    /**
     * Emits remaining trial days, updated only by refreshTrialDays.
     */
    override fun observeSeats(): Flow<Int> = remainingDaysFlow

    override fun setLastCheck(interval: Duration) {
        // Cancelling first means a new interval replaces the old loop instead of running beside
        // it.
        trialJob?.cancel()
        trialJob = null
        trialJob = scope.launch {
            while (isActive) {
                LicenseLog.logger.debug { "Check licensing..." }
                // Failures are caught and logged so one bad check does not end the loop. The first
                // refresh runs immediately, and later ones run after each delay.
                try {
                    refresh()
                } catch (ex: Throwable) {
                    LicenseLog.logger.error(ex) { ex.message }
                }
                delay(interval)
            }
        }
    }
}
