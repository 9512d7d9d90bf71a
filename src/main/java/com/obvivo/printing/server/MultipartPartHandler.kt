/*
 * Routes each multipart part: named form fields go into the caller's shared map, file contents are
 * read whole and passed to the callback, and other kinds are only logged.
 */
package com.obvivo.printing.server

import io.ktor.http.content.PartData
import io.ktor.http.content.streamProvider

internal class MultipartPartHandler(
    private val fields: MutableMap<String, String>,
    private val fileBytes: (ByteArray) -> Unit
) {
    suspend fun handle(part: PartData) {
        when (part) {
            is PartData.FormItem -> {
                val name = part.name
                // Fields with a null or empty name are skipped, and a repeated name overwrites the
                // earlier value.
                if (!name.isNullOrEmpty()) fields[name] = part.value
            }
            is PartData.FileItem -> {
                fileBytes(part.streamProvider().readAllBytes())
            }
            else -> logger.debug { describeUnexpectedPart(part) }
        }
        part.dispose()
    }

    private fun describeUnexpectedPart(part: PartData) =
        "Received an unexpected part: ${part::class.simpleName}"
}
