/*
 * Runs a local HTTP server that takes print, image, PDF-render and cash-drawer requests and lists
 * printers. `PrintServer.start` reads the port from the settings and builds an embedded CIO server
 * whose setup installs JSON content negotiation, call logging, CORS and WebSockets before the
 * routes. Routes resolve their Koin dependencies lazily on first use. Print work is handed to
 * `ReportPrintTask`, `ImagePrintJob` or `PdfPrintJob` in a launched coroutine, so each reply only
 * says whether the request was accepted, not how printing went.
 */
package com.obvivo.printing.server

import com.obvivo.printing.data.ContentType
import com.obvivo.printing.data.PrintProtocol
import com.obvivo.printing.desktop.Notifications
import com.obvivo.printing.desktop.getTranslations
import com.obvivo.printing.desktop.mergePdfZip
import com.obvivo.printing.app.PrintViewModel
import com.obvivo.printing.license.ContainerHostUtils
import com.obvivo.printing.pdf.PdfRenderer2
import com.obvivo.printing.pdf.RenderData
import com.obvivo.printing.repository.PrintRepository
import com.obvivo.printing.settings.AppSettings
import com.obvivo.printing.settings.SettingsStore
import com.obvivo.printing.spooler.PrintEngine
import io.ktor.http.HttpStatusCode
import io.ktor.http.content.MultiPartData
import io.ktor.http.content.forEachPart
import io.ktor.serialization.kotlinx.json.json
import io.ktor.server.application.Application
import io.ktor.server.application.call
import io.ktor.server.application.install
import io.ktor.server.cio.CIO
import io.ktor.server.engine.embeddedServer
import io.ktor.server.engine.stopServerOnCancellation
import io.ktor.server.plugins.callloging.CallLogging
import io.ktor.server.plugins.callloging.CallLoggingConfig
import io.ktor.server.plugins.contentnegotiation.ContentNegotiation
import io.ktor.server.plugins.contentnegotiation.ContentNegotiationConfig
import io.ktor.server.plugins.cors.CORSConfig
import io.ktor.server.plugins.cors.routing.CORS
import io.ktor.server.request.httpMethod
import io.ktor.server.request.path
import io.ktor.server.request.receive
import io.ktor.server.response.respond
import io.ktor.server.response.respondText
import io.ktor.server.routing.get
import io.ktor.server.routing.post
import io.ktor.server.routing.routing
import io.ktor.server.websocket.WebSockets
import io.ktor.server.websocket.webSocket
import io.github.oshai.kotlinlogging.KLogger
import io.github.oshai.kotlinlogging.KotlinLogging
import java.io.IOException
import java.util.Base64
import kotlin.time.measureTimedValue
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import org.koin.core.module.Module
import org.koin.dsl.module
import org.koin.ktor.ext.getKoin
import org.koin.mp.KoinPlatform
import org.slf4j.event.Level

/**
 * Package-wide logger, also used outside this file within the package.
 */
internal val logger: KLogger = KotlinLogging.logger {}

object PrintServer {
    fun start() {
        val settingsStore: SettingsStore = KoinPlatform.getKoin().get()
        // The port comes from the settings state read once here, so a port change needs a restart
        // of the server.
        val settings: AppSettings = ContainerHostUtils.currentState(settingsStore)
        embeddedServer(CIO, port = settings.port, host = "127.0.0.1", module = {
            module { configureApplication(this@embeddedServer, this) }
        }).apply {
            // Ties the engine to the application's coroutine job, so cancelling that job stops the
            // server.
            stopServerOnCancellation()
            // `wait = false` makes `start()` return right after the engine starts instead of
            // blocking the caller.
            start(wait = false)
        }
    }

    /** The print tasks' view model, resolved from its lazy when a task runs. */
    fun resolveViewModel(viewModel: Lazy<PrintViewModel?>): PrintViewModel = checkNotNull(viewModel.value)

    /** The print history, resolved from its lazy when a task records a failure. */
    fun resolvePrintRepository(printRepository: Lazy<PrintRepository?>): PrintRepository = checkNotNull(printRepository.value)
}

private fun configureApplication(
    application: Application,
    @Suppress("unused")
    koinModule: Module,
) {
    application.configurePlugins()
    logger.debug { "configure routing" }
    // These lazies defer the Koin lookups until a route first needs them, so the dependencies only
    // have to be registered by the time a request arrives.
    val viewModel = lazy<PrintViewModel> { application.getKoin().get() }
    val printRepository = lazy<PrintRepository> { application.getKoin().get() }
    val pdfRenderer = lazy<PdfRenderer2> { application.getKoin().get() }
    val printers = lazy<PrintEngine> { application.getKoin().get() }
    application.routing {
        // Keep-alive socket: incoming frames are only logged, and the handler returns once the
        // client closes.
        webSocket("/ping") {
            logger.debug { "websocket connected" }
            for (frame in incoming) {
                logger.debug { "frame = $frame, type: ${frame.frameType}" }
            }
            logger.debug { "leave websocket" }
        }

        // Ktor prefers a constant segment over a parameter, so `/print/img` reaches its own route
        // below, not this one.
        post("/print/{format?}") {
            val format = call.parameters["format"]

            if (format == null) {
                call.response.status(HttpStatusCode.BadRequest)
                call.respond("Missing format parameter")
                return@post
            }

            // Maps the format to content type and protocol; for example, "zip" gives PDF with
            // PIXEL, and "zpl" gives ZPL with ZPL.
            val (printContentType, protocol) = when (format) {
                "pdf" -> ContentType.PDF to PrintProtocol.PIXEL
                "zip" -> ContentType.PDF to PrintProtocol.PIXEL
                "zpl" -> ContentType.ZPL to PrintProtocol.ZPL
                else -> {
                    call.response.status(HttpStatusCode.BadRequest)
                    call.respond("Invalid format parameter")
                    return@post
                }
            }

            val multipart = call.receive<MultiPartData>()

            val formData = mutableMapOf<String, String>()
            // Stays empty if the body has no part that delivers bytes through the callback.
            var byteArray: ByteArray = byteArrayOf()

            // A handler is built per part; it puts form fields into `formData` and passes file
            // bytes back through the lambda.
            multipart.forEachPart { part -> MultipartPartHandler(formData) { byteArray = it }.handle(part) }

            // Fields that are absent become empty strings rather than failing the request.
            val reportName = formData["reportName"].orEmpty()
            val reportTitle = formData["reportTitle"].orEmpty()
            val docNames = formData["docNames"].orEmpty()

            val data: ByteArray = if (format == "zip") {
                // A zip upload is merged into one PDF before printing, which is why "zip" maps to
                // PDF above.
                mergePdfZip(byteArray)
            } else {
                byteArray
            }

            launch {
                ReportPrintTask(
                    data = data,
                    reportName = reportName,
                    reportTitle = reportTitle,
                    docNames = docNames,
                    protocol = protocol,
                    contentType = printContentType,
                    viewModel = viewModel,
                    printRepository = printRepository,
                )
                    .run()
            }

            // Sent whatever the print task later does, so a 200 only means the upload was
            // accepted.
            call.respond(HttpStatusCode.OK)
        }

        post("/print/img") {
            try {
                logger.debug { "Received data for image processing" }
                val payload = call.receive<ImagePayload>()
                // A malformed Base64 string throws here and ends up in the catch below as a 500
                // reply.
                val imageData = Base64.getDecoder().decode(payload.image)

                launch {
                    ImagePrintJob(
                        imageData,
                        payload,
                        viewModel,
                        printRepository
                    )
                        .run()
                }

                call.respond(buildJsonObject {
                    put("success", true)
                    put("message", "Image received.")
                })
            } catch (e: Exception) {
                // Any failure in receiving or decoding is reported with the exception message in
                // the JSON body.
                logger.debug(e) { "Failed to process or save image" }
                call.respondText(
                    buildJsonObject {
                        put("success", false)
                        put("message", "Failed to process image: ${e.message}")
                    }.toString(),
                    status = HttpStatusCode.InternalServerError
                )
            }
        }

        post("/cashbox/open") {
            // No error handling here: an exception from resolving the view model or from the
            // drawer call is not caught in this route.
            viewModel.value.openCashDrawer()
            call.respond(buildJsonObject {
                put("success", true)
            })
        }

        post("/render/pdf") {
            logger.debug { "Received PDF rendering request" }
            try {
                val renderData = call.receive<RenderData>()
                // Times only the rendering step, for the debug log below.
                val (rendered, duration) = measureTimedValue {
                    pdfRenderer.value.renderDocuments(renderData)
                }
                val (fileName, pdfData) = rendered
                logger.debug { "PDF rendering took: ${duration.inWholeMilliseconds}ms" }
                launch { PdfPrintJob(pdfData, renderData, fileName, viewModel, printRepository).run() }
                logger.debug { "PDF rendering request processed, sent to print queue" }
                call.respond(buildJsonObject {
                    put("success", true)
                    put("message", "PDF sent to print queue")
                    put("filename", fileName)
                })
            } catch (e: IOException) {
                val message =
                    getTranslations().get("Wkhtmltopdf not found or not using patched QT version. Please ensure wkhtmltopdf is in your PATH.")
                logger.debug(e) { e.message }
                Notifications.show(getTranslations().get("Error"), message, Notifications.Severity.WARNING)
                // Both failure branches reply with the default 200 status and signal failure only
                // through `success: false`.
                call.respond(buildJsonObject {
                    put("success", false)
                    put("message", message)
                })
            } catch (e: Exception) {
                logger.debug(e) { "PDF rendering failed: ${e.message}" }
                // Falls back to a fixed text when the exception carries no message.
                val message = e.message ?: "PDF rendering failed"
                call.respond(buildJsonObject {
                    put("success", false)
                    put("message", message)
                })
            }
        }

        get("/printers") {
            // Lists the printers known at the moment of the request, as name and label pairs.
            val printersList = printers.value.observePrinters().value.map { printer ->
                PrinterResponse(printer.name, printer.label)
            }

            call.respond(printersList)
        }
    }
}

private fun Application.configureCallLogging(config: CallLoggingConfig) {
    // Call-log lines are emitted at DEBUG, so they only show when that level is enabled.
    config.level = Level.DEBUG // Set the logging level to DEBUG
    config.format { call ->
        val status = call.response.status() ?: "Unknown Status"
        val httpMethod = call.request.httpMethod.value
        val path = call.request.path()
        val userAgent = call.request.headers["User-Agent"]
        val headers =
            call.request.headers.entries().joinToString(", ") { (name, values) -> "$name: ${values.joinToString("|")}" }

        // Example: "Status: 200 OK; HTTP method: POST; PATH: /print/pdf; User agent: curl;
        // Headers: …"; the user-agent piece is left out when that header is absent.
        buildString {
            append("Status: $status; ")
            append("HTTP method: $httpMethod; ")
            append("PATH: $path; ")
            userAgent?.let { append("User agent: $it; ") }
            append("Headers: $headers")
        }
    }
}

private fun Application.configurePlugins() {
    install(ContentNegotiation) {
        configureContentNegotiation(Json {
            prettyPrint = true
            // Lenient parsing plus ignored unknown keys lets clients send extra or loosely
            // formatted JSON fields to `ImagePayload` and `RenderData` without failing the
            // receive.
            isLenient = true
            ignoreUnknownKeys = true
        })
    }

    install(CallLogging) { this@configurePlugins.configureCallLogging(this) }

    install(CORS) { configureCORS(this) }

    install(WebSockets)
}

private fun ContentNegotiationConfig.configureContentNegotiation(json: Json) {
    json(json)
}

/**
 * Accepts any origin and any header, allows Ktor's default method set, and permits credentials and
 * non-simple content types, so browser pages on any site can call these local routes.
 */
private fun CORSConfig.configureCORS(config: CORSConfig) {
    config.anyHost()
    config.allowOrigins { true }
    config.allowHeaders { true }
    CORSConfig.Companion.CorsDefaultMethods.forEach(config::allowMethod)
    config.allowCredentials = true
    config.allowNonSimpleContentTypes = true
}
