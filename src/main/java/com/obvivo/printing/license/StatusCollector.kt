/*
 * Logs the license status of each settings value it receives at trace level, then calls refresh on
 * the owner, so each emission triggers one refresh.
 */
package com.obvivo.printing.license

import com.obvivo.printing.settings.AppSettings
import kotlinx.coroutines.flow.FlowCollector

internal class StatusCollector(private val owner: LicenseManager) : FlowCollector<AppSettings> {
    override suspend fun emit(value: AppSettings) {
        LicenseLog.logger.trace { "Check license status after deactivate, current: ${value.licenseStatus}" }
        owner.refresh()
    }
}
