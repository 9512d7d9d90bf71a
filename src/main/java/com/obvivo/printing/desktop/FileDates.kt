package com.obvivo.printing.desktop

import io.github.oshai.kotlinlogging.KotlinLogging
import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.Paths
import java.nio.file.attribute.BasicFileAttributes
import kotlinx.datetime.Instant
import kotlinx.datetime.toKotlinInstant

private val logger = KotlinLogging.logger {}

/**
 * Any failure, such as a missing file or an invalid path, is logged and gives null instead of an
 * exception.
 */
actual fun readCreationDate(path: String): Instant? {
    return runCatching {
        val p: Path = Paths.get(path)
        val attrs = Files.readAttributes(p, BasicFileAttributes::class.java)
        val instant = attrs.creationTime().toInstant()
        instant.toKotlinInstant()
    }.getOrElse { e ->
        logger.b(e) { "Error reading $path creation date" }
        null
    }
}
