package com.obvivo.printing.ui

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.VerticalScrollbar
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.rememberScrollbarAdapter
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.form.compose.useForm
import com.obvivo.printing.app.PrintPreviewController
import com.obvivo.printing.data.JobType
import com.obvivo.printing.data.PaperSize
import com.obvivo.printing.data.PrintSettings
import com.obvivo.printing.desktop.isColorSupported
import com.obvivo.printing.license.collectAsState
import io.github.aakira.napier.Napier
import io.github.meldatro.b.a.d_2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.koin.compose.koinInject

@Composable
fun SettingsForm(
    modifier: Modifier,
    controller: PrintPreviewController = koinInject()
) {

    Box(
        modifier, contentAlignment = Alignment.TopStart
    ) {
        // One scroll state is shared by both shadows, the scrollbar and whichever settings column
        // is shown, so all of them track the same offset.
        val scrollState = rememberScrollState()
        // derivedStateOf recomposes only when this boolean flips, not on every scroll offset
        // change. The top shadow shows once the content has scrolled away from the top.
        val showTopShadow by remember { derivedStateOf { scrollState.canScrollBackward } }
        val showBottomShadow by remember { derivedStateOf { scrollState.canScrollForward } }

        AnimatedShadow(
            showTopShadow,
            modifier = Modifier.align(Alignment.TopCenter),
            content = { dialogSpacer() },
        )
        AnimatedShadow(
            showBottomShadow,
            modifier = Modifier.align(Alignment.BottomCenter),
            content = { spacer() })
        // Keyed on Unit, so this starts once when the form enters composition and is cancelled
        // when it leaves. The observation runs on Dispatchers.Default, off the UI thread.
        LaunchedEffect(Unit) {
            launch(Dispatchers.Default) {
                controller.observeDistinctState(
                    onCurrentJob = {
                        when (it?.jobType) {
                            JobType.PDF -> Napier.d(message = "Changed to PDF Type")
                            JobType.ZPL -> Napier.d(message = "Changed to ZPL Type")
                            JobType.PDFJpeg -> Napier.d(message = "Changed to PDF/Jpeg Type")
                            JobType.None -> Napier.d(message = "Has not type")
                            null -> Napier.d(message = "Is null")
                        }
                    }
                )
            }
        }
        // JobType.None gets no settings at all, so the form stays empty until a job type is known.
        useForm(controller.bridgeSettingsHolder) { settingsHolder, settings ->
            when (settings.jobType) {
                JobType.ZPL -> ZPLSettings(settingsHolder, settings, scrollState)
                // PDF and PDF/Jpeg jobs share the same set of options.
                JobType.PDF, JobType.PDFJpeg -> PDFSettings(settingsHolder, settings, scrollState, controller)
                else -> {}
            }
        }

        // Declared last, so the scrollbar draws over the settings column at the end edge.
        VerticalScrollbar(
            rememberScrollbarAdapter(scrollState),
            Modifier.fillMaxHeight().align(Alignment.CenterEnd)
        )
    }
}

@Composable
fun ZPLSettings(
    settingsHolder: d_2<PrintSettings>,
    settings: PrintSettings,
    scrollState: ScrollState
) {
    Column(
        Modifier
            .padding(vertical = 5.dp)
            .verticalScroll(scrollState),
        verticalArrangement = Arrangement.spacedBy(10.dp),
        horizontalAlignment = Alignment.Start
    ) {
        destination(settingsHolder, settings)
        copiesOption(settingsHolder, settings)
    }
}

@Composable
fun PDFSettings(
    settingsHolder: d_2<PrintSettings>,
    settings: PrintSettings,
    scrollState: ScrollState,
    controller: PrintPreviewController = koinInject()
) {
    val pdfDoc = controller.collectAsState().value.pdfDoc
    Column(
        Modifier
            .padding(vertical = 5.dp)
            .verticalScroll(scrollState),
        verticalArrangement = Arrangement.spacedBy(10.dp),
        horizontalAlignment = Alignment.Start
    ) {
        destination(settingsHolder, settings)
        copiesOption(settingsHolder, settings)
        pagesOption(settingsHolder, pdfDoc, settings)
        orientationOption(settingsHolder, settings)
        // The color option is shown only for printers that report color support.
        if (isColorSupported(settings.printer)) {
            colorOption(settingsHolder, settings)
        }

        Spacer(Modifier.height(10.dp))
        // The flag is true only for PaperSize.Custom.
        moreSettings(
            (settings.paperSize == PaperSize.Custom),
            content = {}
        )
    }

}
