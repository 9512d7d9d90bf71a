package com.obvivo.printing.license

import app.api.z
import io.github.a.a.d_2

private fun noop() {}

val logger = d_2.a.a(::noop)

/**
 * Formats the first error of [response] into an error message.
 */
fun formatError(response: z): String {
    // Throws if c() is null or empty, so pass only failed responses.
    val error = response.c()!!.first()
    return "${error.a()}: ${error.b()}"
}
