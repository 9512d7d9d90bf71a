/*
 * Builds the print dialog's desktop Compose UI: a preview pane for the current job, a scrolling
 * settings form, and the labeled rows, size inputs, toggles and edge shadows those forms are made
 * of. The preview and the per-format sections read the job from an injected
 * PrintPreviewController, whose collected state supplies the PDF document, settings, raw data and
 * content type. Settings rows read and write a FormScope<PrintSettings> that SettingsForm obtains
 * from controller.settingsForm through useForm. The ESC/POS, ZPL and PDF sections scroll with a
 * ScrollState passed in by their caller. Small helpers at the end read and write MutableState
 * values; toggleChecked also pushes the print-directly flag to the controller.
 */
package com.obvivo.printing.ui

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.Image
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.VerticalScrollbar
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.rememberScrollbarAdapter
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Shapes
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.contentColorFor
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.draw.scale
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.toComposeImageBitmap
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.WindowScope
import com.app.toast.useForm
import com.obvivo.printing.app.PrintPreviewController
import com.obvivo.printing.data.ContentType
import com.obvivo.printing.data.ESCPosSettings
import com.obvivo.printing.data.PaperSize
import com.obvivo.printing.data.PrintJob
import com.obvivo.printing.data.PrintSettings
import com.obvivo.printing.data.SizeMM
import com.obvivo.printing.desktop.getTranslationLocal
import com.obvivo.printing.desktop.isColorSupported
import com.obvivo.printing.desktop.isScrollingUp
import com.obvivo.printing.desktop.pointerHoverHand
import com.obvivo.printing.desktop.topBorder
import com.obvivo.printing.desktop.translationLocal
import com.obvivo.printing.license.collectAsState
import com.obvivo.printing.ui.components.OutlinedTextField
import com.obvivo.printing.ui.theme.AppTheme
import io.github.meldatro.form.compose.FieldScope
import io.github.meldatro.form.compose.FormScope
import kotlin.reflect.typeOf
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch
import org.apache.pdfbox.pdmodel.PDDocument
import org.koin.compose.koinInject

/**
 * Wraps window content in AppTheme and reports removal through onDismiss. The effect is keyed on
 * Unit, so recomposition does not re-run it, and the onDismiss captured at first composition is
 * the one that runs on disposal.
 */
@Composable
fun WindowScope.PrintContainer(
    onDismiss: () -> Unit,
    content: @Composable WindowScope.() -> Unit
) {
    // Tell the caller when the container leaves the composition
    DisposableEffect(Unit) { onDispose { onDismiss() } }

    AppTheme {
        // PrintContainerContent gets the WindowScope passed explicitly as this, and the value it
        // builds is invoked at once so the content renders inside the theme.
        PrintContainerContent(content, this).invoke()
    }
}

// ESC/POS settings section; shows nothing when the settings carry no ESC/POS options.
@Composable
fun ESCPosSettings(
    host: FormScope<PrintSettings>,
    settings: PrintSettings,
    scrollState: ScrollState,
    controller: PrintPreviewController = koinInject(),
) {
    // The early return comes before the Column, so the destination row is skipped as well, unlike
    // ZPLSettings, which always shows it.
    settings.escpos ?: return
    Column(
        verticalArrangement = Arrangement.spacedBy(10.dp),
        horizontalAlignment = Alignment.Start,
        modifier = Modifier.padding(vertical = 5.dp).verticalScroll(scrollState),
    ) {
        destination(host, settings)
        // The form's escpos field is wrapped with the ESCPosSettings type token from typeOf, and
        // the resulting field is handed to EscPosSettingsRows along with this column scope, the
        // form and the controller.
        host.wrapAsType(host.field(settings::escpos), typeOf<ESCPosSettings>(), KeepValue, UnchangedValue, null) { field ->
            EscPosSettingsRows(settings, this, host, controller).invoke(field)
        }
    }
}

// Preview of the current print job: its PDF pages or its image content,
// with a vertical scrollbar and, for PDF pages, a page indicator.
@Composable
fun PreviewDoc(
    modifier: Modifier = Modifier,
    controller: PrintPreviewController = koinInject(),
) {
    // Collecting the controller makes this preview recompose when the job changes, and the four
    // values below are all read from that one state value.
    val state = controller.collectAsState()
    val document = state.value.pdfDoc
    val settings = state.value.report.settings
    val contentType = state.value.format
    val listState = rememberLazyListState()
    var pageIndicatorVisible by remember { mutableStateOf(false) }


    // The effect is keyed on the current offset, so it restarts whenever the offset changes. Any
    // value the flow emits, including the one delivered when collection starts, sets the flag, and
    // the flag is never cleared in this composable.
    LaunchedEffect(listState.firstVisibleItemScrollOffset) {
        snapshotFlow { listState.firstVisibleItemScrollOffset }
            .distinctUntilChanged()
            .collect {
                pageIndicatorVisible = true
            }
    }

    Box(
        modifier = modifier.then(Modifier.fillMaxWidth(0.6f).fillMaxHeight()),
        contentAlignment = Alignment.Center
    ) {
        // Every content type other than IMAGE is previewed as PDF pages, and that branch draws
        // nothing until a document is loaded.
        if(contentType != ContentType.IMAGE) {
            if (document != null) {
                // key drops PdfImage's remembered state and builds it again for a new document or
                // settings object, while listState lives outside the key and keeps its scroll
                // position.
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
                        // While isScrollingUp reports true, the first visible item is shown;
                        // otherwise the last visible one is shown, so the number follows the page
                        // coming into view. For example, scrolling down with items 2 and 3 visible
                        // shows 4, since indices are zero-based. With nothing visible it falls
                        // back to 0, shown as 1.
                        val pageNumber = if (isScrollingUp(listState)) {
                            listState.firstVisibleItemIndex
                        } else {
                            listState.layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: 0
                        }
                        Text("${pageNumber + 1}", color = MaterialTheme.colorScheme.surfaceVariant)
                    }
                }

                // The scrollbar is driven by the same listState as PdfImage, so it tracks the page
                // list directly.
                VerticalScrollbar(
                    rememberScrollbarAdapter(listState),
                    Modifier
                        .align(Alignment.CenterEnd)
                        .fillMaxHeight()
                        .background(MaterialTheme.colorScheme.outlineVariant)
                )
            }
        } else {
            // The image branch scrolls one column with a plain ScrollState, because a single
            // bitmap is not split into list items.
            val scrollState = rememberScrollState()

            // Decoded once per image data; null when the data cannot be decoded
            val composeBitmap = remember(state.value.data) {
                // Any exception thrown while decoding the bytes or converting the Skia image ends
                // up as null, so the error text below is shown and composition carries on.
                runCatching {
                    org.jetbrains.skia.Image.makeFromEncoded(state.value.data)
                        .toComposeImageBitmap()
                }.getOrNull()
            }

            Box(
                modifier = Modifier.verticalScroll(scrollState).fillMaxSize(),
                contentAlignment = Alignment.TopCenter
            ) {
                if (composeBitmap != null) {
                    // The bitmap fills the pane's width inside 10.dp padding, and vertical
                    // overflow is left to the scroll state above.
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

/**
 * Hosts the settings form in a Box with one ScrollState that feeds both edge shadows, the
 * scrollbar and SettingsFormContent.
 */
@Composable
fun SettingsForm(
    modifier: Modifier,
    controller: PrintPreviewController = koinInject()
) {

    Box(
        modifier, contentAlignment = Alignment.TopStart
    ) {
        val scrollState = rememberScrollState()
        // derivedStateOf recomposes only when canScrollBackward flips, not on every scrolled
        // pixel, so the top shadow appears once the content has moved past its start.
        val showTopShadow by remember { derivedStateOf { scrollState.canScrollBackward } }
        // The bottom shadow shows while more content lies below the viewport.
        val showBottomShadow by remember { derivedStateOf { scrollState.canScrollForward } }

        // As earlier children of the Box, the shadows are drawn beneath the later children, the
        // form and the scrollbar.
        AnimatedShadow(
            showTopShadow,
            modifier = Modifier.align(Alignment.TopCenter),
            content = ComposableSingletonsDialog.topEdgeShadow,
        )
        AnimatedShadow(
            showBottomShadow,
            modifier = Modifier.align(Alignment.BottomCenter),
            content = ComposableSingletonsDialog.bottomEdgeShadow)
        // LaunchedEffect(Unit) runs once per entry into composition. The inner launch moves
        // ObserveDistinctState's work to Dispatchers.Default, and as a child of the effect's scope
        // it is cancelled when SettingsForm leaves composition.
        LaunchedEffect(Unit) {
            launch(Dispatchers.Default) {
                ObserveDistinctState(controller).invoke(this)
            }
        }
        // useForm supplies the form scope and the current PrintSettings, and SettingsFormContent
        // also receives the scrollState created above.
        useForm(controller.settingsForm) { settingsHolder, settings ->
            SettingsFormContent(controller, scrollState).invoke(settingsHolder, settings)
        }

        VerticalScrollbar(
            rememberScrollbarAdapter(scrollState),
            Modifier.fillMaxHeight().align(Alignment.CenterEnd)
        )
    }
}

/**
 * ZPL section with only destination and copies, in a column that scrolls with the caller's
 * ScrollState.
 */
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
    // The loaded document may be null, and it is passed as is to the pages row.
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
        // The color row appears only when isColorSupported returns true for the selected printer.
        if (isColorSupported(settings.printer)) {
            colorOption(settingsHolder, settings)
        }

        Spacer(Modifier.height(10.dp))
        // The extra settings start open only when the paper size is Custom, so the custom
        // dimensions are visible without another click.
        MoreSettings(
            (settings.paperSize == PaperSize.Custom),
            content = { moreSettingsFields(settingsHolder, settings, controller) }
        )
    }

}

@Composable
fun pagesOption(settingsHolder: FormScope<PrintSettings>, document: PDDocument?, settings: PrintSettings) {
    // Each option row pairs a translated label with its content inside LabeledField's content
    // column.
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
fun FormScope<PrintSettings>.pagesPerSheetOption(settings: PrintSettings) {
    LabeledField(translationLocal.current.translate("Pages per sheets")) {
        with(PagesPerSheetContent(this@pagesPerSheetOption, settings)) { invoke() }
    }
}

/** The paper size, with the custom size while Custom is chosen. */
@Composable
fun FormScope<PrintSettings>.paperSizeOption(settings: PrintSettings) {
    LabeledField(translationLocal.current.translate("Paper size")) {
        PaperSizeOption(translationLocal.current, this@paperSizeOption, settings).invoke(this)
    }
}

/**
 * Width and height editors for a SizeMM field. Each typed number is written to the field at once
 * through setCustomWidth or setCustomHeight, and losing focus in either box calls validate on the
 * field.
 */
@Composable
fun SizeInputFields(state: FieldScope<PrintSettings, SizeMM>) {
    val t = translationLocal.current

    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // The callbacks are remembered per field scope, so SizeInputField's remember(onDigits) and
        // remember(onFocusLost) keep the same lambdas across recompositions.
        SizeInputField(
            t.translate("Width"),
            state.currentValue.width.toString(),
            onDigits = remember(state) { { state.setCustomWidth(it) } },
            onFocusLost = remember(state) { { state.validate() } },
            shapes = MaterialTheme.shapes
        )
        Text(
            "x",
            modifier = Modifier.padding(horizontal = 5.dp)
        )
        SizeInputField(
            t.translate("Height"),
            state.currentValue.height.toString(),
            onDigits = remember(state) { { state.setCustomHeight(it) } },
            onFocusLost = remember(state) { { state.validate() } },
            shapes = MaterialTheme.shapes
        )
    }
}

@Composable
private fun SizeInputField(
    label: String,
    initialValue: String,
    onDigits: (Int) -> Unit,
    onFocusLost: () -> Unit,
    shapes: Shapes
) {
    // Remembered without a key, so initialValue seeds the text only once. Later changes to the
    // field from elsewhere do not replace what the box shows.
    val state =
        remember { mutableStateOf(initialValue) }
    val shownText = state.value

    OutlinedTextField(
        modifier = Modifier.widthIn(max = 100.dp).height(30.dp)
            .clip(shapes.small)
            .onFocusChanged(remember(onFocusLost) {
                { focusState: FocusState -> if (!focusState.isFocused) onFocusLost() }
            }),
        shape = shapes.small,
        contentPadding = PaddingValues(horizontal = 5.dp, vertical = 5.dp),
        value = shownText,
        onValueChange = remember(onDigits) {
            { text: String ->
                // Only digits are accepted; the number is passed on while typing
                if (text.all { it.isDigit() }) {
                    // An empty string passes the all-digits check, so clearing the box updates the
                    // text but toIntOrNull gives null and onDigits is not called. For example,
                    // "120" sends 120, "12a" is rejected whole and the old text stays, and
                    // "99999999999" is kept as text but exceeds Int range, so nothing is sent.
                    state.value = text
                    text.toIntOrNull()?.let(onDigits)
                }
            }
        },
        placeholder = {
            Text(text = label, fontWeight = FontWeight.W600, color = LocalContentColor.current.copy(0.9f))
        },
        trailingIcon = { Text("mm", fontSize = 12.sp) },
        singleLine = true
    )
}

/**
 * Because the effect sits inside the if, it leaves composition when checked turns false and starts
 * again, requesting focus, each time checked turns true.
 */
@Composable
fun CustomScale(
    scope: ColumnScope,
    checked: Boolean,
    label: String,
    modifier: Modifier,
    isError: Boolean = false,
    onSubmit: () -> Unit,
    onReset: () -> Unit,
    onTextChange: (String) -> Unit
) {
    val requester = remember { FocusRequester() }
    if (checked) LaunchedEffect(Unit) { requester.requestFocus() }

    // The scope is needed because this is ColumnScope's AnimatedVisibility, whose default
    // transition expands and shrinks vertically inside the column.
    with(scope) {
        AnimatedVisibility(checked) {
            CustomScaleContent(
                requester,
                label,
                onTextChange,
                modifier,
                onSubmit,
                onReset,
                isError
            )
        }
    }
}

/**
 * A full-width bar with a translated label whose arrow animates from 0 to -180 degrees as expanded
 * turns true. toggleable passes the negated current value to onClick, so the caller only has to
 * store what it receives.
 */
@Composable
internal fun ToggleBar(
    expanded: Boolean,
    modifier: Modifier = Modifier,
    onClick: (Boolean) -> Unit
) {
    val tr = getTranslationLocal().current

    Box(
        modifier = modifier
            .fillMaxWidth()
            .heightIn(min = 60.dp)
            .topBorder(0.25.dp, MaterialTheme.colorScheme.outline)
            .pointerHoverHand()
            .toggleable(value = expanded, onValueChange = onClick)
            .padding(horizontal = 10.dp)
    ) {
        Text(
            text = tr.translate("More Settings"),
            modifier = Modifier.align(Alignment.CenterStart)
        )

        val arrowRotation by animateFloatAsState(
            targetValue = if (expanded) -180f else 0f
        )

        Icon(
            imageVector = Icons.Default.KeyboardArrowDown,
            contentDescription = null,
            modifier = Modifier
                .align(Alignment.CenterEnd)
                .rotate(arrowRotation),
            tint = MaterialTheme.colorScheme.outline
        )
    }
}

@Composable
fun LabeledField(
    label: String,
    modifier: Modifier = Modifier,
    verticalAlignment: Alignment.Vertical = Alignment.CenterVertically,
    content: @Composable ColumnScope.() -> Unit
) {
    // Label and content split the row 2:3 by weight. For example, a 510.dp row leaves 490.dp after
    // 10.dp padding on each side, giving 196.dp to the label and 294.dp to the content column.
    Row(
        verticalAlignment = verticalAlignment,
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 10.dp, vertical = 2.dp),
    ) {
        Text(
            text = label,
            modifier = Modifier
                .weight(2F)
                .padding(top = 1.dp),
            color = contentColorFor(MaterialTheme.colorScheme.background),
            style = MaterialTheme.typography.bodyMedium
        )
        Column(
            modifier = Modifier
                .weight(3F),
            content = content
        )
    }
}

@Composable
fun AnimatedShadow(
    enabled: Boolean,
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit
) {
    // Starts hidden so the first appearance fades in.
    val transition = remember { MutableTransitionState(false) }
    // Assigning the target on every composition is enough, since AnimatedVisibility follows the
    // state object and only animates when the target differs from the current state.
    transition.targetState = enabled

    AnimatedVisibility(
        visibleState = transition,
        modifier = modifier,
        enter = fadeIn(),
        exit = fadeOut()
    ) {
        content()
    }
}

@Composable
fun ErrorText(text: String, modifier: Modifier = Modifier) {
    // A single-line error message cut with an ellipsis, padded at the sides by the same 10.dp as
    // LabeledField rows.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .padding(start = 10.dp, top = 0.dp, end = 10.dp, bottom = 10.dp),
    ) {
        Text(
            text = text,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = MaterialTheme.typography.titleMedium.copy(color = MaterialTheme.colorScheme.error),
        )
    }
}

/**
 * Builds a DisposableEffectResult whose dispose runs callback.
 */
private fun onDispose(
    callback: () -> Unit,
    scope: DisposableEffectScope,
): DisposableEffectResult =
    object : DisposableEffectResult {
        private val dispose = callback
        override fun dispose() { dispose.invoke() }
    }

private fun readStateValue(state: State<PrintJob>): PrintJob = state.value

/**
 * These accessors only read or write .value. Reads done during composition or a snapshot are
 * recorded, so callers recompose when the state changes.
 */
fun <T> readItems(state: State<List<T>>): List<T> = state.value

fun setChecked(
    state: MutableState<Boolean>,
    value: Boolean,
) {
    state.value = value
}

private fun isChecked(state: MutableState<Boolean>): Boolean = state.value

// Flips the stored value; the value passed in is not used.
private fun toggleChecked(
    controller: PrintPreviewController,
    state: MutableState<Boolean>,
    nextValue: Boolean,
) {
    // The controller receives the value read back after the flip, so the switch and the controller
    // agree. For example, stored false becomes true, and setPrintDirectly(true) is sent.
    state.value = !isChecked(state)
    controller.setPrintDirectly(isChecked(state))
}

private fun isExpanded(state: MutableState<Boolean>): Boolean = state.value

private fun setExpanded(
    state: MutableState<Boolean>,
    value: Boolean,
) {
    state.value = value
}

private fun readText(state: MutableState<String>): String = state.value

private fun readProgress(state: State<Float>): Float = state.value

/**
 * True once the content has scrolled away from the top at all; a value of 1 already counts.
 */
private fun hasPages(pages: ScrollState): Boolean = pages.value > 0

/**
 * This is false whenever maxValue is zero or less, whatever value is.
 */
private fun hasMorePages(pages: ScrollState): Boolean =
    pages.maxValue > 0 && pages.value < pages.maxValue

/**
 * hasFocus is also true when a child node is focused, so action runs only when focus has left this
 * node and all of its descendants. SizeInputField instead checks isFocused.
 */
private fun onFocusLost(
    action: () -> Unit,
    state: FocusState,
) {
    if (!state.hasFocus) action()
}

/**
 * Non-digits are stripped rather than rejected. For example, "12a5" is stored as "125" and 125 is
 * passed on, while "abc" stores empty text and calls nothing. A digit string beyond Int range is
 * stored but not passed on.
 */
private fun onDigitsEntered(
    onValue: (Int) -> Unit,
    state: MutableState<String>,
    input: String,
) {
    val digits = input.filter { it.isDigit() }
    state.value = digits
    val parsed = readText(state).toIntOrNull()
    if (parsed != null) onValue(parsed)
}

/**
 * Changes only the width and keeps the height. For example, 210x297 with width 100 becomes
 * 100x297. No range check happens here; SizeInputFields calls validate when a box loses focus.
 */
internal fun FieldScope<PrintSettings, SizeMM>.setCustomWidth(
    width: Int,
): Unit {
    val current = currentValue
    // The copy keeps every other field of the current value, and setValue(updated) writes it back.
    val updated = current.copy(width = width)
    setValue(updated)
}

/**
 * The same as setCustomWidth for the height. For example, 210x297 with height 150 becomes 210x150.
 */
internal fun FieldScope<PrintSettings, SizeMM>.setCustomHeight(
    height: Int,
): Unit {
    val current = currentValue
    val updated = current.copy(height = height)
    setValue(updated)
}

/**
 * A "More Settings" bar that shows or hides [content]; it starts open when [initiallyExpanded].
 */
@Composable
fun ColumnScope.MoreSettings(
    initiallyExpanded: Boolean,
    content: @Composable ColumnScope.() -> Unit
) {
    // Remembered without a key, so initiallyExpanded is read only on first composition, and later
    // paper size changes neither open nor close the section.
    val expanded = remember { mutableStateOf(initiallyExpanded) }
    ToggleBar(isExpanded(expanded)) { setExpanded(expanded, it) }
    // The content is composed only while the section is expanded or animating out, and
    // MoreSettingsContent gets the AnimatedVisibility scope to invoke it in.
    AnimatedVisibility(isExpanded(expanded)) {
        MoreSettingsContent(content).invoke(this)
    }
}

/** The print-directly switch; it sets the controller's flag at once. */
@Composable
fun FormScope<PrintSettings>.printDirectlyOption(
    settings: PrintSettings,
    controller: PrintPreviewController = koinInject(),
) {
    // Seeded from settings.printDirectly only once. After that, the switch follows this local
    // state rather than later settings values, and each flip goes through toggleChecked.
    val checked = remember { mutableStateOf(settings.printDirectly) }
    LabeledField(translationLocal.current.translate("Print Directly")) {
        Switch(
            checked = checked.value,
            onCheckedChange = { toggleChecked(controller, checked, it) },
            modifier = Modifier.scale(0.8f).pointerHoverHand(),
        )
    }
}
