package com.obvivo.printing.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.VerticalScrollbar
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.rememberScrollbarAdapter
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.toComposeImageBitmap
import androidx.compose.ui.unit.dp
import com.obvivo.printing.app.PrintPreviewController
import com.app.toast.useForm
import com.obvivo.printing.data.ContentType
import com.obvivo.printing.data.PaperSize
import com.obvivo.printing.data.PrintSettings
import com.obvivo.printing.desktop.isColorSupported
import com.obvivo.printing.desktop.isScrollingUp
import com.obvivo.printing.desktop.translationLocal
import com.obvivo.printing.license.collectAsState
import io.github.meldatro.b.a.FormScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch
import org.apache.pdfbox.pdmodel.PDDocument
import org.koin.compose.koinInject

// Preview of the current print job: its PDF pages or its image content,
// with a vertical scrollbar and, for PDF pages, a page indicator.
@Composable
fun PreviewDoc(
    modifier: Modifier = Modifier,
    controller: PrintPreviewController = koinInject(),
) {
    val state = controller.collectAsState()
    val document = state.value.pdfDoc
    val settings = state.value.report.settings
    val contentType = state.value.format
    val listState = rememberLazyListState()
    var pageIndicatorVisible by remember { mutableStateOf(false) }


    // The indicator appears only once the first visible item's scroll offset changes, so it stays
    // hidden on the initial layout.
    LaunchedEffect(listState.firstVisibleItemScrollOffset) {
        snapshotFlow { listState.firstVisibleItemScrollOffset }
            .distinctUntilChanged()
            .collect {
                pageIndicatorVisible = true
            }
    }

    // The preview takes 60% of the available width and the full height.
    Box(
        modifier = modifier.then(Modifier.fillMaxWidth(0.6f).fillMaxHeight()),
        contentAlignment = Alignment.Center
    ) {
        // Every content type other than IMAGE goes through the PDF path, which shows nothing until
        // a document exists.
        if(contentType != ContentType.IMAGE) {
            if (document != null) {
                // Keying on the document and page spec discards PdfImage's remembered state
                // whenever either changes.
                key(document, settings) {
                    PdfImage(document, settings, listState = listState)
                }

                if (pageIndicatorVisible) {
                    Box(
                        modifier = Modifier
                            .align(Alignment.BottomCenter)
                            .offset(y = (-15).dp)
                            .background(
                                MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.8f),
                                MaterialTheme.shapes.extraSmall
                            )
                            .padding(horizontal = 15.dp, vertical = 5.dp),
                        contentAlignment = Alignment.Center
                    ) {
                        // Scrolling up shows the first visible page and scrolling down the last,
                        // so the number follows the page entering view. Indices are zero-based:
                        // with items 2 to 4 visible while scrolling down, the indicator reads 5.
                        val pageNumber = if (isScrollingUp(listState)) {
                            listState.firstVisibleItemIndex
                        } else {
                            // With no visible items this falls back to index 0, shown as page 1.
                            listState.layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: 0
                        }
                        Text("${pageNumber + 1}", color = MaterialTheme.colorScheme.surfaceVariant)
                    }
                }

                // The scrollbar shares listState with PdfImage, so dragging it scrolls the pages
                // and updates the page indicator.
                VerticalScrollbar(
                    rememberScrollbarAdapter(listState),
                    Modifier
                        .align(Alignment.CenterEnd)
                        .fillMaxHeight()
                        .background(MaterialTheme.colorScheme.outlineVariant)
                )
            }
        } else {
            val scrollState = rememberScrollState()

            // Decoded once per image data; null when the data cannot be decoded
            val composeBitmap = remember(state.value.data) {
                runCatching {
                    org.jetbrains.skia.Image.makeFromEncoded(state.value.data)
                        .toComposeImageBitmap()
                }.getOrNull()
            }

            // verticalScroll lets an image taller than the box be scrolled, and the scrollbar
            // below reads the same scrollState.
            Box(
                modifier = Modifier.verticalScroll(scrollState).fillMaxSize(),
                contentAlignment = Alignment.TopCenter
            ) {
                if (composeBitmap != null) {
                    Image(
                        bitmap = composeBitmap,
                        contentDescription = null,
                        modifier = Modifier.padding(10.dp).fillMaxWidth()
                    )
                } else {
                    Text("Failed to load image", color = MaterialTheme.colorScheme.error)
                }
            }

            VerticalScrollbar(
                rememberScrollbarAdapter(scrollState),
                Modifier
                    .align(Alignment.CenterEnd)
                    .fillMaxHeight()
                    .background(MaterialTheme.colorScheme.outlineVariant)
            )
        }
    }
}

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
            content = ComposableSingletonsDialog.`lambda-1`,
        )
        AnimatedShadow(
            showBottomShadow,
            modifier = Modifier.align(Alignment.BottomCenter),
            content = ComposableSingletonsDialog.`lambda-2`)
        // Keyed on Unit, so this starts once when the form enters composition and is cancelled
        // when it leaves. The observation runs on Dispatchers.Default, off the UI thread.
        LaunchedEffect(Unit) {
            launch(Dispatchers.Default) {
                ObserveDistinctState(controller).invoke(this)
            }
        }
        useForm(controller.settingsStore) { settingsHolder, settings ->
            SettingsFormContent(controller, scrollState).invoke(settingsHolder, settings)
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
    settingsHolder: FormScope<PrintSettings>,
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
    settingsHolder: FormScope<PrintSettings>,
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
        MoreSettings(
            (settings.paperSize == PaperSize.Custom),
            content = { customScaleField(settingsHolder, settings, controller) }
        )
    }

}

@Composable
fun pagesOption(settingsHolder: FormScope<PrintSettings>, document: PDDocument?, settings: PrintSettings) {
    LabeledField(translationLocal.current.translate("Pages")) {
        with(PagesContent(settingsHolder, settings, document)) { invoke() }
    }
}

@Composable
fun orientationOption(settingsHolder: FormScope<PrintSettings>, settings: PrintSettings) {
    LabeledField(translationLocal.current.translate("Layout")) {
        OrientationOptions(settingsHolder, settings).invoke(this)
    }
}

@Composable
fun colorOption(settingsHolder: FormScope<PrintSettings>, settings: PrintSettings) {
    LabeledField(translationLocal.current.translate("Color")) {
        colorOptionContent(translationLocal.current, settingsHolder, settings)
    }
}

/** Pages per sheet, the first row of [PdfSettingsContent]. */
@Composable
fun FormScope<PrintSettings>.pagesOption(settings: PrintSettings) {
    LabeledField(translationLocal.current.translate("Pages per sheets")) {
        with(PagesPerSheetContent(this@pagesOption, settings)) { invoke() }
    }
}

/** The paper size, with the custom size while Custom is chosen. */
@Composable
fun FormScope<PrintSettings>.settingsOption(settings: PrintSettings) {
    LabeledField(translationLocal.current.translate("Paper size")) {
        PaperSizeOption(translationLocal.current, this@settingsOption, settings).invoke(this)
    }
}
