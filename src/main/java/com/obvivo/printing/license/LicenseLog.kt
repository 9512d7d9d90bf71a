package com.obvivo.printing.license

import app.api.KeygenResponse
import io.github.oshai.kotlinlogging.KotlinLogging

private fun noop() {}

object LicenseLog {
    val logger = KotlinLogging.logger(::noop)
}

/**
 * Formats the first error of [response] into an error message.
 */
fun formatError(response: KeygenResponse<*, *>): String {
    // Throws if errors is null or empty, so pass only failed responses.
    val error = response.errors!!.first()
    return "${error.title}: ${error.detail}"
}
