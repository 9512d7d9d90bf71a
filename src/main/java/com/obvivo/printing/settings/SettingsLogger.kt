/*
 * Declares the package-wide logger that the settings code writes to.
 */
package com.obvivo.printing.settings

import io.github.oshai.kotlinlogging.KotlinLogging

val logger = KotlinLogging.logger { }
