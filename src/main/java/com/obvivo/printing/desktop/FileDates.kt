/*
 * Reads a file's creation time from the file system's basic attributes and converts it to a
 * kotlinx Instant; on any failure it logs at debug level and returns null.
 */
package com.obvivo.printing.desktop

import io.github.oshai.kotlinlogging.KotlinLogging
import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.Paths
import java.nio.file.attribute.BasicFileAttributes
import kotlinx.datetime.Instant

private val logger = KotlinLogging.logger {}

object FileDates {
    fun readCreationDate(path: String): Instant? {
        return runCatching {
            val p: Path = Paths.get(path)
            val attrs = Files.readAttributes(p, BasicFileAttributes::class.java)
            val instant = attrs.creationTime().toInstant()
            // Seconds and nanoseconds are carried over separately, so sub-second precision is
            // kept.
            Instant.fromEpochSeconds(instant.epochSecond, instant.nano)
        }.getOrElse { e ->
            logger.debug(e) { "Error reading $path creation date" }
            null
        }
    }
}
