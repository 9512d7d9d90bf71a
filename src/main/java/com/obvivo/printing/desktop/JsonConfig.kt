/*
 * Shared Json instance that pretty-prints, writes default values, and accepts unknown keys and
 * lenient input.
 */
package com.obvivo.printing.desktop

import kotlinx.serialization.json.Json

val json = Json {
    encodeDefaults = true
    prettyPrint = true
    ignoreUnknownKeys = true
    isLenient = true
}
