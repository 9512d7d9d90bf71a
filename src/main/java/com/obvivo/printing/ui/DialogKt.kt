package com.obvivo.printing.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.VerticalScrollbar
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.rememberScrollbarAdapter
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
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
import com.obvivo.printing.data.ContentType
import com.obvivo.printing.desktop.isScrollingUp
import com.obvivo.printing.license.collectAsState
import kotlinx.coroutines.flow.distinctUntilChanged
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
    val settings = state.value.report.pageSpec
    val contentType = state.value.contentType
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
