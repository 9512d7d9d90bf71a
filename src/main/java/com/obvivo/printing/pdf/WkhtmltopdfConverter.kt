/*
 * Builds a wkhtmltopdf command line from global and per-object settings, runs it as a child
 * process and checks the result. The command is assembled in a fixed order: the executable path,
 * then the global arguments, then each input's own arguments followed by its path, and finally the
 * output path. The merged process output is read line by line before waiting for the exit code. A
 * zero exit code with no output file is still treated as a failure.
 */
package com.obvivo.printing.pdf

import io.github.oshai.kotlinlogging.KotlinLogging
import java.io.File

class WkhtmltopdfConverter(
    private val wkhtmltopdfPath: String = "wkhtmltopdf"
) {
    private val logger = KotlinLogging.logger {}

    /**
     * Converts the given input objects to a PDF file using wkhtmltopdf.
     */
    fun convert(
        settings: GlobalSettings,
        inputs: List<ConversionObject>,
        outputFile: File,
        listener: ConversionListener? = null
    ) {
        logger.info { "Starting PDF conversion with ${inputs.size} input objects" }

        try {
            settings.validate()
        } catch (e: IllegalArgumentException) {
            logger.error(e) { "Global settings validation failed" }
            throw IllegalArgumentException("Invalid settings: ${e.message}")
        }

        // Settings are validated before this check, so invalid settings are reported even when the
        // input list is also empty.
        if (inputs.isEmpty()) {
            logger.warn { "No input objects provided for conversion" }
            throw IllegalArgumentException("No input objects provided")
        }

        val command = mutableListOf(wkhtmltopdfPath).apply {
            addAll(settings.toArgs())
        }

        try {
            inputs.forEach { conversionObject ->
                val inputSource = conversionObject.inputSource
                // Each object's arguments go just before its path, so two file inputs give the
                // order args1, path1, args2, path2; an object with no settings adds nothing.
                conversionObject.objectSettings?.toArgs()?.let { command.addAll(it) }
                when (inputSource) {
                    is PdfInput.FileInput -> {
                        command.add(inputSource.file.absolutePath)
                    }
                    is PdfInput.UrlInput -> {
                        // TODO: Implement
                        throw NullPointerException()
                    }
                    is PdfInput.TextInput -> {
                        val tempFile = File.createTempFile("wkhtmltopdf", ".html")
                        tempFile.deleteOnExit()
                        // TODO: Implement
                        throw NullPointerException()
                    }
                }
            }

            command.add(outputFile.absolutePath)
            logger.debug { "Starting wkhtmltopdf process: ${command.joinToString(" ")}" }

            // Merging stderr into stdout lets the single read loop below drain both streams, so
            // the child cannot stall on a full stderr pipe.
            val process = ProcessBuilder(command)
                .redirectErrorStream(true)
                .start()

            val output = mutableListOf<String>()
            process.inputStream.bufferedReader().useLines { lines ->
                lines.forEach {
                    output.add(it)
                    logger.debug { "wkhtmltopdf output: $it" }
                }
            }

            // This wait runs only after the output stream has been read to its end, which happens
            // once the process closes its output.
            val exitCode = process.waitFor()
            logger.debug { "wkhtmltopdf process completed with exit code: $exitCode" }

            if (exitCode == 0) {
                if (!outputFile.exists()) {
                    logger.warn { "PDF file was not created despite successful exit code" }
                    throw RuntimeException("PDF file was not created")
                }
                logger.debug { "PDF generated successfully at: ${outputFile.absolutePath}" }
            } else {
                logger.warn { "wkhtmltopdf failed with exit code $exitCode" }
                logger.warn { "Command used: ${command.joinToString(" ")}" }
                logger.warn { "Process output:\n${output.joinToString("\n")}" }

                throw RuntimeException(
                    "wkhtmltopdf failed with exit code $exitCode\n" +
                            "Command: ${command.joinToString(" ")}\n" +
                            "Output:\n${output.joinToString("\n")}"
                )
            }
        } catch (e: Exception) {
            logger.error(e) { "PDF conversion failed" }
            // Every failure inside the try, including the exit-code and missing-file errors raised
            // above, is rethrown here as a RuntimeException whose message starts with "Failed to
            // process input sources".
            throw RuntimeException("Failed to process input sources: ${e.message}")
        }
    }

    interface ConversionListener
}
