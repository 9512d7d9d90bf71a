package com.obvivo.printing.license

import kotlinx.serialization.Serializable

/**
 * UNLICENSED, TRIAL and TRIAL_EXPIRED are set by the app; the other names are the codes the
 * licensing server returns when a key is validated.
 */
@Serializable
enum class LicenseStatus {
    UNLICENSED,
    TRIAL,
    TRIAL_EXPIRED,
    VALID,
    NOT_FOUND,
    SUSPENDED,
    EXPIRED,
    OVERDUE,
    NO_MACHINE,
    NO_MACHINES,
    TOO_MANY_MACHINES,
    TOO_MANY_CORES,
    TOO_MANY_PROCESSES,
    FINGERPRINT_SCOPE_REQUIRED,
    FINGERPRINT_SCOPE_MISMATCH,
    FINGERPRINT_SCOPE_EMPTY,
    COMPONENTS_SCOPE_REQUIRED,
    COMPONENTS_SCOPE_MISMATCH,
    USER_SCOPE_REQUIRED,
    USER_SCOPE_MISMATCH,
    HEARTBEAT_NOT_STARTED,
    HEARTBEAT_DEAD,
    BANNED,
    PRODUCT_SCOPE_REQUIRED,
    PRODUCT_SCOPE_MISMATCH,
    POLICY_SCOPE_REQUIRED,
    POLICY_SCOPE_MISMATCH,
    MACHINE_SCOPE_REQUIRED,
    MACHINE_SCOPE_MISMATCH,
    ENTITLEMENTS_MISSING,
    ENTITLEMENTS_SCOPE_EMPTY,
    VERSION_SCOPE_REQUIRED,
    VERSION_SCOPE_MISMATCH,
    CHECKSUM_SCOPE_REQUIRED,
    CHECKSUM_SCOPE_MISMATCH;

    companion object {
        /** The statuses of a device that has no licence: before, during and after the trial. */
        val trialStatuses: Set<LicenseStatus> = setOf(UNLICENSED, TRIAL, TRIAL_EXPIRED)

        /** Server codes that need the device to be registered as a machine of the licence. */
        fun pendingStatuses(): Set<LicenseStatus> = setOf(NO_MACHINE, NO_MACHINES, FINGERPRINT_SCOPE_MISMATCH)

        /** Every server code that refuses the key. */
        val invalidStatuses: Set<LicenseStatus> = entries.toSet() - trialStatuses - VALID

        /** The refusing server codes other than the pending ones. */
        fun knownStatuses(): Set<LicenseStatus> = invalidStatuses - pendingStatuses()
    }
}
