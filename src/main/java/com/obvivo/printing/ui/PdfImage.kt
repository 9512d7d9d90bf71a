/*
 * Shows a print preview of a PDF document as a vertical list of rendered page images. A launched
 * effect works out which pages are selected and starts a fresh render, and reaching the bottom of
 * the list starts a further batch for the same selection. Both paths go through
 * renderSelectedPages, which renders on the IO dispatcher under a lock on the document. It then
 * publishes the results into the snapshot map that the list reads, sorted by page index.
 */
package com.obvivo.printing.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.toComposeImageBitmap
import androidx.compose.ui.unit.dp
import com.obvivo.printing.AppLogger
import com.obvivo.printing.data.PrintSettings
import com.obvivo.printing.desktop.mapPagesSafely
import com.obvivo.printing.desktop.onBottomReached
import com.obvivo.printing.desktop.PrintSupport.resolvePageIndexes
import com.obvivo.printing.pdf.PdfPrintJob
import javax.swing.SwingUtilities
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.apache.pdfbox.pdmodel.PDDocument

@Composable
fun PdfImage(
    document: PDDocument,
    printSettings: PrintSettings,
    modifier: Modifier = Modifier,
    listState: LazyListState = rememberLazyListState()
) {
    val scope = rememberCoroutineScope()
    // A new print job is made whenever the print settings change, and its page count is read on
    // each recomposition.
    val job = remember(printSettings) { PdfPrintJob(document, printSettings) }
    val pageCount = job.pageCount
    // Held in state so the bottom-reached callback renders from the latest resolved selection
    // rather than one captured earlier.
    val pageIndices = remember { mutableStateOf<List<Int>>(emptyList()) }
    val pageMap = remember { mutableStateMapOf<Int, ImageBitmap>() }

    // Restarts only when the page count, page spec or custom range changes, and replaces the shown
    // pages with a fresh batch.
    LaunchedEffect(pageCount, printSettings.pageSpec, printSettings.customRange) {
        // On a parse failure the previous selection is kept
        val indices = runCatching { resolvePageIndexes(printSettings, document) }
            .onFailure { e -> AppLogger.getLogger().error("parse error: $e") }
            .getOrElse { pageIndices.value }

        // An empty selection means all pages
        val resolved = indices.ifEmpty { (0 until pageCount).toList() }
        // With four pages and an empty selection, the resolved list is [0, 1, 2, 3].
        pageIndices.value = resolved
        renderSelectedPages(scope, document, pageMap, job, resolved, clearFirst = true)
    }

    // The bottom hook is set only once some page is shown, so the first batch always comes from
    // the effect above.
    if (pageMap.isNotEmpty()) {
        listState.onBottomReached(0) {
            renderSelectedPages(scope, document, pageMap, job, pageIndices.value, clearFirst = false)
        }
    }

    LazyColumn(
        modifier = modifier.then(Modifier.fillMaxWidth().background(MaterialTheme.colorScheme.outlineVariant)),
        state = listState,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Entries are sorted by page index so the map's own order does not matter, and keying by
        // page index lets items keep their place as batches arrive.
        itemsIndexed(
            pageMap.entries.sortedBy { it.key }.toList(),
            key = { _, entry -> entry.key }
        ) { index, entry ->
            val bitmap = key(printSettings) { entry.value }
            // Only the first page gets top padding
            val padding = if (index == 0) {
                PaddingValues(start = 12.dp, top = 10.dp, end = 12.dp, bottom = 10.dp)
            } else {
                PaddingValues(start = 12.dp, end = 12.dp, bottom = 10.dp)
            }
            Surface(
                modifier = Modifier.padding(padding),
                shadowElevation = 2.dp
            ) {
                Image(bitmap, contentDescription = null)
            }
        }
    }
}

/**
 * Renders a batch of the selected pages and publishes it into pageMap; with clearFirst the shown
 * pages are replaced, otherwise the batch is added to them.
 */
private fun renderSelectedPages(
    scope: CoroutineScope,
    document: PDDocument,
    pageMap: SnapshotStateMap<Int, ImageBitmap>,
    job: PdfPrintJob,
    selection: List<Int>,
    clearFirst: Boolean
) {
    scope.launch(Dispatchers.IO) {
        // Rendering of one document runs one batch at a time
        synchronized(document) {
            // The batch is made in a plain copy of the shown map and applied on the composition's
            // thread (the event thread) in one step before the next batch starts, so the list never
            // sees the map cleared or half filled, nor changed while it lays out.
            val shown = pageMap
            // This local copy shadows the parameter, and only the copy is changed off the event
            // thread.
            val pageMap = shown.toMutableMap()
            // The count handed to mapPagesSafely is the copy's size, so after a clear it is 0 even
            // if the shown map held, say, five pages.
            if (clearFirst) pageMap.clear()
            pageMap.putAll(
                mapPagesSafely(pageMap.size, selection.size) { index ->
                    val pageIndex = selection[index]
                    // Each page is rendered at scale 1.0 and keyed by its page index, so a page
                    // listed twice in the selection yields one entry.
                    pageIndex to job.renderPage(pageIndex, 1.0).toComposeImageBitmap()
                }
            )
            // invokeAndWait blocks this thread, still holding the lock, until the map is updated,
            // so the next batch copies the updated map.
            SwingUtilities.invokeAndWait {
                // Clearing is needed because putAll only adds or replaces keys, and without it
                // pages dropped from the selection would stay visible.
                if (clearFirst) shown.clear()
                shown.putAll(pageMap)
            }
        }
    }
}
