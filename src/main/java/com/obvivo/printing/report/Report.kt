package com.obvivo.printing.report

import app.cash.sqldelight.ColumnAdapter
import com.obvivo.printing.data.PrintProtocol
import com.obvivo.printing.data.PrintSettings
import kotlinx.datetime.Instant

/**
 * Represents a single report.
 * @param[id] The report's id.
 * @param[name] The report name.
 * @param[label] The label for the report.
 * @param[global] Whether or not this is a global report.
 * @param[settings] The print settings to use with it.
 * @param[createdAt] The time this report was created.
 * @param[updatedAt] The time this report was most recently updated.
 * @param[protocol] The print protocol this report uses.
 */
data class Report(
    val id: Int,
    val name: String,
    val label: String,
    val global: Boolean,
    val settings: PrintSettings,
    val createdAt: Instant?,
    val updatedAt: Instant?,
    val protocol: PrintProtocol
) {

    /**
     * Pairs each of the report's id, settings, timestamp and protocol types with the type it is stored as.
     */
    class Adapter(
        val idAdapter: ColumnAdapter<Int, Long>,
        val settingsAdapter: ColumnAdapter<PrintSettings, String>,
        val createdAtAdapter: ColumnAdapter<Instant, String>,
        val updatedAtAdapter: ColumnAdapter<Instant, String>,
        val protocolAdapter: ColumnAdapter<PrintProtocol, String>
    )

}
