package com.obvivo.printing.ui

import androidx.compose.b.c.D
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.obvivo.printing.app.PrintPreviewController
import com.obvivo.printing.data.PrintProtocol
import com.obvivo.printing.data.PrintSettings
import io.github.meldatro.b.a.d_2
import kotlin.reflect.typeOf

private class ProtocolOptionLambda(
    private val lazyListState: d_2<PrintSettings>,
    private val printSettings: PrintSettings,
    private val previewController: PrintPreviewController
) {

    @Composable
    operator fun invoke(
        section: D
    ) {

        // Keyless remember: the list is built once and the same instance reaches
        // ProtocolOptionContent on every recomposition.
        val availableProtocols = remember {
            listOf(PrintProtocol.PIXEL, PrintProtocol.ESCPOS)
        }

        val protocolItem = ProtocolReference(
            printSettings
        )

        val protocolDestination = protocolItem

        val protocolInteraction = ProtocolOptionContent(
            availableProtocols,
            printSettings,
            previewController
        )

        // Look up the handle before registering, because the registration below consumes it
        // together with the PrintProtocol type token.
        val protocolState = lazyListState.a(
            protocolDestination
        )
        lazyListState.a(
            protocolState,
            typeOf<PrintProtocol>(),
            PassThroughRef.instance,
            PassThroughItem.instance,
            null,
            protocolInteraction
        )
    }
}
