/*
 * Declares the license operations: activating and deactivating a key for a device, refreshing,
 * checking licensed or expired status, and observing seat counts.
 */
package com.obvivo.printing.license

import kotlinx.coroutines.flow.Flow
import kotlin.time.Duration

interface LicenseService {

    companion object LicenseServiceHolder

    fun observeSeats(): Flow<Int>

    fun activate(key: String, deviceName: String)

    fun refresh()

    fun setLastCheck(interval: Duration)

    fun isLicensed(): Boolean

    fun isExpired(): Boolean

    fun deactivate(key: String, deviceName: String)
}
