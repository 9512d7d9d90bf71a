/*
 * Builds the print-settings dialog in Compose: the first CustomPrinterDialog overload reads
 * PrintSettings from a state holder and turns it into composable slot lambdas, and the second
 * overload lays those slots out. The layout is a header, a scrollable two-column body and a bottom
 * menu. Each field composable wraps one control in labeledField. Its change handler passes
 * state.update a lambda that returns a copy of PrintSettings with a single property replaced, and
 * the next composition reads the new settings back. PaperSize.Editor and PaperSizeItemDecorator
 * render paper-size details for the size picker.
 */
package com.obvivo.printing.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.*
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.*
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.obvivo.printing.data.PaperSize
import com.obvivo.printing.data.PrintSettings
import com.obvivo.printing.desktop.getTranslationLocal
import com.obvivo.printing.desktop.getTranslations
import com.obvivo.printing.service.PrintService
import io.github.meldatro.form.compose.d
import org.apache.pdfbox.pdmodel.PDDocument
import org.koin.compose.koinInject

/**
 * Connects the state holder to the slot-based overload. The dialog is shown exactly when
 * state.value is non-null, and settings is read once per composition and passed to every slot
 * builder.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CustomPrinterDialog(
    state: d<PrintSettings>,
    document: PDDocument,
    onDismiss: () -> Unit,
    onPrint: (PrintSettings) -> Unit
) {
    // Read once so that every slot built below sees the same settings value within this
    // composition.
    val settings = state.value
    val i18n = translations

    // Most slots are wrapped in remember with their inputs as keys, so a slot lambda is rebuilt
    // only when one of those keys changes; notes and summary are created fresh on every
    // composition.
    CustomPrinterDialog(
        show = state.value != null,
        onDismiss = onDismiss,
        header = remember(state, document, settings, i18n) {
            showDocumentHeader(state, document, settings, i18n)
        },
        banner = remember(state, settings) {
            showPageBanner(state, settings)
        },
        notes = showPageNotes(state, settings),
        content = remember(state, settings, document, i18n) {
            showDocumentPage(state, document, settings)
        },
        summary = {
            showPageSummary(state, settings)
        },
        details = remember(state, settings, i18n) {
            showPageDetails(state, settings)
        },
        footer = remember(state, settings, i18n) {
            showPageFooter(state, settings)
        },
        bottomMenu = remember(state, paperSize, onDismiss, onPrint) {
            showPageMenu(state, paperSize, onDismiss = onDismiss, onPrint = onPrint)
        }
    )
}

/**
 * Lays out the dialog from slots and draws nothing when show is false. The header and bottomMenu
 * stay fixed above and below the scrolling two-column body.
 */
@Composable
fun CustomPrinterDialog(
    show: Boolean, onDismiss: () -> Unit,
    header: @Composable () -> Unit,
    banner: @Composable () -> Unit,
    notes: @Composable () -> Unit,
    content: @Composable (() -> Unit)?,
    summary: @Composable () -> Unit,
    details: @Composable () -> Unit,
    footer: @Composable () -> Unit,
    bottomMenu: @Composable () -> Unit
) {
    // Returning before rememberScrollState means the scroll position is not kept while the dialog
    // is hidden, so the body opens at the top again each time show becomes true.
    if (!show) return
    val scrollState = rememberScrollState()

    // The surface takes half the available width, and both columns inside split that half.
    Surface(
        modifier = Modifier
            .fillMaxWidth(.5f),
        color = MaterialTheme.colorScheme.surfaceContainerLow,
        shape = MaterialTheme.shapes.large
    ) {
        // clipToBounds keeps the scrolled body from drawing outside the padded column, over the
        // header or menu.
        Column(modifier = Modifier.padding(24.dp).clipToBounds()) {
            header()

            Row(modifier = Modifier.verticalScroll(scrollState), verticalAlignment = Alignment.CenterVertically) {
                // The row holds the scrollState, so scrolling either side moves both by
                // the same offset. weight(1f) on each splits the row width evenly between them.
                Column(
                    modifier = Modifier.weight(1f),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    // The left column stacks banner, notes and the optional content slot, centred
                    // horizontally; a null content slot simply adds nothing.
                    banner()

                    notes()

                    // content
                    content?.invoke()
                }

                // Use details
                Column(
                    modifier = Modifier.weight(1f)
                        .padding(horizontal = 24.dp)
                        .padding(top = 40.dp),
                    verticalArrangement = Arrangement.spacedBy(20.dp),
                ) {
                    // Summary Section
                    summary()

                    // Content Details Section
                    details()

                    // Summary, details and footer share the 20.dp spacing of the right column,
                    // which starts 40.dp lower than the left one.
                    footer()
                }
            }

            // Placed outside the scrolling row, so the menu stays visible however far the body is
            // scrolled.
            bottomMenu()
        }
    }
}

/**
 * Shared wrapper for every settings field: an uppercase title row, an optional secondary label on
 * the right, and then the field's own content in a column with 6.dp gaps.
 */
@Composable
private fun labeledField(
    label: String,
    modifier: Modifier = Modifier,
    subLabel: String? = null,
    content: @Composable ColumnScope.() -> Unit
) {
    Column(
        modifier = modifier.fillMaxWidth().padding(vertical = 6.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp)
    ) {
        // Section Label
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            // The label is uppercased and cut to one line with an ellipsis; weight(1f) lets it
            // take the leftover width, so a subLabel keeps its natural size at the right end of
            // the row.
            ProvideTextStyle(
                MaterialTheme.typography.titleSmall.copy(color = MaterialTheme.colorScheme.onSurfaceVariant)
            ) {
                Text(
                    text = label.uppercase(),
                    modifier = Modifier.weight(1f),
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
            }

            // With a null subLabel the row holds only the title.
            subLabel?.let {
                ProvideTextStyle(
                    MaterialTheme.typography.bodySmall.copy(color = MaterialTheme.colorScheme.outline)
                ) {
                    Text(it)
                }
            }
        }

        content()
    }
}

/**
 * Stepper for the copy count: minus and plus buttons around a fixed-width display of the current
 * value.
 */
@Composable
private fun Copies(state: d<PrintSettings>, settings: PrintSettings) {
    val i18n = getTranslationLocal().current

    labeledField(
        label = i18n.translate("Copies")
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            IconButton(
                onClick = {
                    state.update {
                        // The new value is a copy of the current settings (it). A null
                        // copies count stays null because of the safe call, and the step is
                        // bounded below by MIN_COPIES.
                        it.copy(
                            copies = it.copies?.ifDecrementable(PrintSettings.MIN_COPIES)
                        )
                    }
                }
            ) {
                Icon(
                    imageVector = boot_icons.Minus,
                    contentDescription = getTranslationLocal().current.translate("Decrease number of copies")
                )
            }

            // A null copies count is shown as "..." rather than a number.
            Text(
                text = settings.copies?.toString() ?: "...",
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.titleLarge,
                modifier = Modifier.clip(MaterialTheme.shapes.extraLarge).background(
                    MaterialTheme.colorScheme.outlineVariant
                ).width(64.dp).padding(end = 2.dp)
            )

            // Mirror of the decrement handler: a null count stays null, and the step is bounded
            // above by MAX_COPIES.
            IconButton(
                onClick = {
                    state.update {
                        it.copy(
                            copies = it.copies?.ifIncrementable(PrintSettings.MAX_COPIES)
                        )
                    }
                }
            ) {
                Icon(
                    imageVector = boot_icons.Plus,
                    contentDescription = getTranslationLocal().current.translate("Increase number of copies")
                )
            }
        }
    }
}

/**
 * Free-text page selection next to the document's total page count.
 */
@Composable
private fun Pages(state: d<PrintSettings>, document: PDDocument?, settings: PrintSettings) {
    val i18n = getTranslations()

    labeledField(
        label = i18n.translate("Pages")
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // A null pages value is edited as an empty field, and the typed text goes into the
            // copy unchanged, with no parsing or validation here.
            TextField(
                value = settings.pages.orEmpty(),
                onValueChange = { pages ->
                    state.update {
                        settings.copy(
                            pages = pages
                        )
                    }
                },
                modifier = Modifier.width(140.dp)
            )

            // Shows the total, e.g. "/ 12" for a 12-page document, or "/ 0" when document is null.
            Text(
                text = "/ ${document?.numberOfPages ?: 0}",
                style = MaterialTheme.typography.titleLarge,
                modifier = Modifier.padding(start = 12.dp)
            )
        }
    }
}

/**
 * One segmented button per PrintOrientation entry; the button whose entry equals
 * settings.orientation is drawn as selected.
 */
@Composable
private fun Orientation(state: d<PrintSettings>, settings: PrintSettings) {
    val i18n = getTranslations()

    labeledField(
        label = i18n.translate("Layout")
    ) {
        SingleChoiceSegmentedButtonRow(modifier = Modifier.fillMaxWidth()) {
            // The index and the entry count give each segment its position-dependent shape, so the
            // first and last buttons get the rounded outer corners.
            PrintOrientation.entries.forEachIndexed { index, orientation ->
                SegmentedButton(
                    enabled = true,
                    onClick = {
                        state.update {
                            settings.copy(
                                orientation = orientation
                            )
                        }
                    },
                    selected = orientation == settings.orientation,
                    shape = SegmentedButtonDefaults.itemShape(index, PrintOrientation.entries.count())
                ) {
                    Text(orientation.displayName)
                }
            }
        }
    }
}

/**
 * Same segmented layout as Orientation, built from the PrintColor entries.
 */
@Composable
private fun ColorOption(state: d<PrintSettings>, settings: PrintSettings) {
    val i18n = getTranslationLocal().current

    labeledField(
        label = i18n.translate("Color")
    ) {
        SingleChoiceSegmentedButtonRow(modifier = Modifier.fillMaxWidth()) {
            PrintColor.entries.forEachIndexed { index, color ->
                SegmentedButton(
                    enabled = true,
                    onClick = {
                        state.update {
                            settings.copy(
                                color = color
                            )
                        }
                    },
                    selected = color == settings.color,
                    shape = SegmentedButtonDefaults.itemShape(index, PrintColor.entries.count())
                ) {
                    // Colour names pass through the translator before display.
                    Text(i18n.translate(color.displayName))
                }
            }
        }
    }
}

/**
 * Stepper for the scale percentage; the document is passed to both step functions together with
 * the MIN_SCALE or MAX_SCALE bound.
 */
@Composable
fun Scale(state: d<PrintSettings>, document: PDDocument?, settings: PrintSettings) {
    val i18n = getTranslationLocal().current

    labeledField(
        label = i18n.translate("Scale")
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // As with copies, the safe call leaves a null scale null instead of stepping it.
            IconButton(
                onClick = {
                    state.update {
                        settings.copy(
                            scale = settings.scale?.ifDecrementable(document, PrintSettings.MIN_SCALE)
                        )
                    }
                }
            ) {
                Icon(
                    imageVector = boot_icons.Fit,
                    contentDescription = i18n.translate("Reduce page margins")
                )
            }

            // Shows the value with a percent sign, e.g. 100 becomes "100%", or "..." when scale is
            // null.
            Text(
                text = settings.scale?.let { "$it%" } ?: "...",
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.titleLarge,
                modifier = Modifier.clip(MaterialTheme.shapes.extraLarge).background(
                    MaterialTheme.colorScheme.outlineVariant
                ).width(80.dp).padding(end = 2.dp)
            )

            IconButton(
                onClick = {
                    state.update {
                        settings.copy(
                            scale = settings.scale?.ifIncrementable(document, PrintSettings.MAX_SCALE)
                        )
                    }
                }
            ) {
                Icon(
                    imageVector = boot_icons.Crop,
                    contentDescription = i18n.translate("Increase page margins")
                )
            }
        }
    }
}

/**
 * Dropdown of print protocols. The options come from printService, which defaults to the
 * PrintService that Koin resolves, and callers can pass their own.
 */
@Composable
fun ProtocolOption(state: d<PrintSettings>, settings: PrintSettings, printService: PrintService = koinInject()) {
    val i18n = getTranslationLocal().current

    labeledField(
        label = i18n.translate("Print Format")
    ) {
        // The selected protocol replaces only the protocol property of the settings copy, and the
        // list shows each option's displayName.
        DropdownSelect(
            onItemSelected = { protocol ->
                state.update {
                    settings.copy(
                        protocol = protocol
                    )
                }
            },
            options = printService.supportedProtocols,
            selected = settings.protocol,
            modifier = Modifier.fillMaxWidth(),
            renderText = {
                it.displayName
            }
        )
    }
}

/**
 * Radio buttons for how many pages go on one sheet, laid out in a FlowRow so they wrap onto new
 * lines when the row is too narrow.
 */
@Composable
fun PagesPerSheet(state: d<PrintSettings>, settings: PrintSettings) {
    val i18n = getTranslationLocal().current

    labeledField(
        label = i18n.translate("Pages per sheets")
    ) {
        FlowRow(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.spacedBy(8.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // Each entry is destructured into the number stored in pagesPerSheet and the label
            // shown beside the button; a button is selected when its number equals the current
            // setting.
            getPagesPerSheet().entries.forEachIndexed { index, (numPages, display) ->
                RadioButton(
                    modifier = Modifier.width(132.dp),
                    selected = settings.pagesPerSheet == numPages,
                    onClick = {
                        state.update {
                            settings.copy(
                                pagesPerSheet = numPages
                            )
                        }
                    },
                    title = display
                )
            }
        }
    }
}

/**
 * Dropdown over every PaperSize entry. The closed field shows the translated name, and each open
 * list item is drawn by PaperSizeItemDecorator.
 */
@Composable
fun PageSize(state: d<PrintSettings>, settings: PrintSettings) {
    val i18n = getTranslationLocal().current

    labeledField(
        label = i18n.translate("Paper size")
    ) {
        DropdownSelect(
            onItemSelected = { size ->
                state.update {
                    settings.copy(
                        paperSize = size
                    )
                }
            },
            options = PaperSize.entries,
            selected = settings.paperSize,
            modifier = Modifier.fillMaxWidth(),
            renderText = {
                i18n.translate(it.displayName())
            },
            renderItem = {
                PaperSizeItemDecorator(it)
            }
        )
    }
}

/**
 * Width and height inputs for a paper size, shown only when customSize() returns dimensions.
 */
@Composable
fun PaperSize.Editor() {
    // A null customSize() returns before anything is drawn, so sizes without dimensions get no
    // editor.
    val currentSize = customSize() ?: return

    OutlinedCard(
        contentPadding = PaddingValues(
            top = 8.dp, start = 16.dp, end = 16.dp, bottom = 12.dp
        )
    ) {
        Row {
            // remember has no keys here, so width and height keep their first values across
            // recompositions even if the receiver's customSize() later returns different
            // dimensions.
            var width by remember {
                mutableStateOf(currentSize.width)
            }
            var height by remember {
                mutableStateOf(currentSize.height)
            }

            val isDisabled = currentSize.width == width && currentSize.height == height

            TextFieldRow(
                fields = listOf<@Composable RowScope.() -> Unit>(
                    {
                        // Non-digits are dropped as the user types, so "21a0" is stored as "210";
                        // the field can still be emptied completely.
                        TextField(
                            value = width,
                            onValueChange = {
                                width = it.filter(Char::isDigit)
                            },
                            label = {
                                Text("Width")
                            }
                        )
                    },
                    {
                        TextField(
                            value = height,
                            onValueChange = {
                                height = it.filter(Char::isDigit)
                            },
                            label = {
                                Text("Height")
                            }
                        )
                    }
                )
            )
        }
    }
}

/**
 * One dropdown row for a paper size, with the name on the left and its millimetre dimensions on
 * the right, both aligned on the text baseline.
 */
@Composable
fun PaperSizeItemDecorator(size: PaperSize) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween
    ) {
        Text(
            size.displayName(),
            modifier = Modifier.alignByBaseline(),
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )
        // AUTO and Custom have no fixed dimensions to show
        if (size !in listOf(PaperSize.AUTO, PaperSize.Custom)) {
            // Relies on customSize() returning non-null for every entry other than AUTO and
            // Custom; otherwise the !! throws while the list is being composed.
            val dimensions = size.customSize()!!
            Text(
                "${dimensions.width} x ${dimensions.height} mm",
                modifier = Modifier.alignByBaseline(),
                color = MaterialTheme.colorScheme.outline,
                fontSize = 10.sp,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
        }
    }
}
