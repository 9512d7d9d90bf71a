/*
 * Drives the settings window's tabs, its licence and cash-drawer dialogs, and the shared table and
 * theme code in a headless Compose UI test. Each test renders its content through the show helper
 * on one Koin graph built once in start. That graph uses the app's own modules, a fresh SQLite
 * file and a licensing stub process it waits for. Tests read and change the same SettingsStore and
 * report repository, so several delete or restore what they touch to leave the next test a known
 * state. stop writes back the settings captured at start, waits for the store to report them, then
 * tears Koin down.
 */
package com.obvivo.printing.ui

import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.ComposeUiTest
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.runComposeUiTest
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.unit.dp
import cafe.adriel.voyager.navigator.tab.Tab
import com.app.toast.SnackbarQueue
import com.obvivo.printing.data.PrintProtocol
import com.obvivo.printing.data.PrintSettings
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.driver.jdbc.sqlite.JdbcSqliteDriver
import com.obvivo.printing.db.AppStorage
import com.obvivo.printing.settings.AppSettings
import com.obvivo.printing.desktop.Platform
import com.obvivo.printing.desktop.provideI18n
import com.obvivo.printing.di.coreModule
import com.obvivo.printing.di.dataModule
import com.obvivo.printing.di.uiModule
import com.obvivo.printing.report.Report
import com.obvivo.printing.repository.PrintRepository
import com.obvivo.printing.repository.PrintSettingsRepository
import com.obvivo.printing.settings.SettingsStore
import com.obvivo.printing.spooler.PrintEngine
import com.obvivo.printing.ui.components.LocalToasterState
import com.obvivo.printing.ui.theme.AppTheme
import com.obvivo.printing.ui.theme.darkBackground
import java.io.File
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import java.nio.file.Files
import java.util.Locale
import io.github.meldatro.table.DataTable
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNull
import kotlin.test.assertTrue
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.jupiter.api.AfterAll
import org.junit.jupiter.api.BeforeAll
import org.koin.core.Koin
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module

/**
 * The settings window's page (tab menu, tab, footer, toaster) and its dialogs' pages, on the app's Koin modules with an
 * app.db of their own, the CUPS stand-in printers and the licensing stand-in (stubs/LicensingStub.java), which refuses
 * every key.
 */
@OptIn(ExperimentalTestApi::class)
class SettingsWindowTest {
    companion object {
        private lateinit var standIn: Process
        private lateinit var koin: Koin

        @JvmStatic
        @BeforeAll
        fun start() {
            // Asks the OS for a free loopback port by binding port 0 and closing the socket at
            // once, then hands that number to the stub.
            val port = ServerSocket(0, 1, InetAddress.getLoopbackAddress()).use { it.localPort }
            standIn = ProcessBuilder(File(System.getProperty("java.home"), "bin/java").path, System.getProperty("licensing.stub") ?: "stubs/LicensingStub.java", "$port")
                .inheritIO().start()
            // Polls a TCP connect every 200 ms for up to 120 s, because the stub compiles its
            // source file before it listens. check fails early if the process has already exited.
            val until = System.currentTimeMillis() + 120_000
            while (runCatching { Socket("127.0.0.1", port).close() }.isFailure) {
                check(standIn.isAlive && System.currentTimeMillis() < until) { "licensing stand-in did not start" }
                Thread.sleep(200)
            }
            // Set only once the stub answers and before startKoin, so anything built from the Koin
            // modules afterwards already sees this base URL; it is the property the stub's usage
            // line names.
            System.setProperty("licensing.baseUrl", "http://127.0.0.1:$port/v1")
            File(Platform.appDataDir).mkdirs() // main() makes it before anything reads the settings
            // A database of its own; the settings are put back as they were at the end.
            val db = File(Files.createTempDirectory("settings-window-db").toFile(), "app.db")
            // The file is new, so the schema is created here before any repository opens it.
            val driver = JdbcSqliteDriver("jdbc:sqlite:$db").also { AppStorage.schema().create(it) }
            // The extra module binds this driver as the SqlDriver, so repositories write to the
            // temp file.
            koin = startKoin { modules(coreModule, dataModule, uiModule, module { single<SqlDriver> { driver } }) }.koin
            // Snapshot of the settings as they were before any test ran; stop writes it back.
            settings = koin.get<SettingsStore>().settings
        }

        /**
         * lateinit is needed because it is assigned in start, even though it is declared after it.
         */
        private lateinit var settings: AppSettings

        @JvmStatic
        @AfterAll
        fun stop() {
            // First, so that a failed start leaves no stand-in holding the test run's output open.
            standIn.destroy()
            // setSettings may apply the change asynchronously, so the next line waits up to 10 s
            // until the store's state flow equals the snapshot; only then is Koin stopped.
            koin.get<SettingsStore>().setSettings(settings)
            runBlocking { withTimeout(10_000) { koin.get<SettingsStore>().container.stateFlow.first { it == settings } } }
            koin.get<SettingsStore>().settings
            // Stopping the global Koin context lets another test class call startKoin again in the
            // same JVM.
            stopKoin()
        }
    }

    /**
     * These getters look the instances up in Koin on each access, so they only work between start
     * and stop.
     */
    private val store get() = koin.get<SettingsStore>()
    private val reports get() = koin.get<PrintSettingsRepository>()

    /** [content] as the settings window shows it: in the settings' language, with the toaster. */
    private fun ComposeUiTest.show(content: @Composable () -> Unit) = setContent {
        // Collecting the store's state means a locale change made by a test recomposes everything
        // under provideI18n in the new language.
        val settings by store.container.stateFlow.collectAsState()
        provideI18n(settings.locale) {
            AppTheme {
                val scope = rememberCoroutineScope()
                // The toaster queue is remembered with the composition's scope, so messages such
                // as the licence refusal appear as nodes the test can find.
                CompositionLocalProvider(LocalToasterState provides remember { SnackbarQueue(scope, null) }, content = content)
            }
        }
    }

    /** The settings window's page opened on [tab]. */
    private fun ComposeUiTest.showTab(tab: Tab) = show { ScaffoldContentLambda(tab) {}() }

    /**
     * Polls the merged semantics tree until some node carries exactly this text, failing after 10
     * s; it is used after actions whose results arrive asynchronously.
     */
    private fun ComposeUiTest.awaitText(text: String) = waitUntil(timeoutMillis = 10_000) { onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty() }

    @Test
    fun `general tab switches the language to German and every tab opens from the menu`() = runComposeUiTest {
        showTab(GeneralTab)
        // The first click opens the language choice and the second picks German.
        onNodeWithText("English").performClick()
        onNodeWithText("Deutsch").performClick()
        // The store is checked before the UI text, so a failure shows whether saving or rendering
        // lagged.
        waitUntil(timeoutMillis = 10_000) { store.settings.locale == Locale.GERMAN }
        awaitText("Sprache")
        try {
            // The German tab titles; onNodeWithText fails unless exactly one node has each title,
            // so every tab must be reachable from the menu.
            for (title in listOf("Drucker", "Berichte", "Kasse", "Verlauf", "Über")) {
                onNodeWithText(title).performClick()
                waitForIdle()
            }
        } finally {
            // Restores the starting locale even if a click fails, because the other tests look for
            // English texts.
            store.setLocale(settings.locale)
        }
    }

    @Test
    fun `the licence dialog shows the stand-in's refusal of a key`() = runComposeUiTest {
        show { LicenseKeyForm {} }
        onNode(hasText("License Key")).performTextInput("AAAA-BBBB-CCCC")
        onNodeWithText("Activate").performClick()
        // The stub answers every key validation with valid=false and code NOT_FOUND, so this is
        // the text the form is expected to show for that answer.
        awaitText("The validated license resource or license key does not exist.")
    }

    @Test
    fun `printers tab lists the CUPS queues and refreshes`() = runComposeUiTest {
        showTab(PrintersTab)
        // Receipt and PDF are queue names expected from the CUPS printer setup the test run
        // provides.
        awaitText("Receipt")
        onNodeWithText("PDF").assertExists()
        onNodeWithContentDescription("Refresh").performClick()
        // After a refresh the same queue must be listed again.
        awaitText("Receipt")
    }

    @Test
    fun `reports tab lists two reports, toggles the global setting and deletes one`() = runComposeUiTest {
        for (name in listOf("invoice", "order")) {
            // Two reports are saved first so the table has rows to show and one to delete.
            reports.saveSettingInTransaction(Report(0, name, name, false, PrintSettings(), null, null, PrintProtocol.PIXEL))
        }
        showTab(ReportsTab)
        awaitText("order")
        // "Reports" matches more than one node; the test relies on the second match in tree order
        // being the global-setting toggle.
        onAllNodesWithText("Reports")[1].performClick()
        waitUntil(timeoutMillis = 10_000) { store.settings.useGlobal }
        // With the global setting on, its shared print-settings form shows instead of the report
        // list.
        awaitText("Pages per Sheets")
        onAllNodesWithText("Reports")[1].performClick()
        waitUntil(timeoutMillis = 10_000) { !store.settings.useGlobal }
        awaitText("invoice")
        // Each row ends with its edit and delete buttons (icons without text); the first row's delete is the second.
        onAllNodes(SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Button) and SemanticsMatcher.keyNotDefined(SemanticsProperties.Text))[1]
            .performClick()
        onNodeWithText("OK").performClick()
        // Succeeds once exactly one of the two saved reports is left.
        waitUntil(timeoutMillis = 10_000) { listOf("invoice", "order").count { reports.findSetting(it) != null } == 1 }
    }

    @Test
    fun `pos tab turns the receipt setting on and off`() = runComposeUiTest {
        // Starting without a pos_receipt setting makes the first click switch the integration on,
        // whatever an earlier test left.
        reports.deleteSetting("pos_receipt")
        showTab(PosTab)
        onNodeWithText("Enable ESC/POS printer and cash drawer integration").performClick()
        awaitText("Feed Lines")
        // Switching on saves a pos_receipt setting whose protocol is ESC/POS; Feed Lines appearing
        // shows the form has been rendered.
        assertEquals(PrintProtocol.ESCPOS, reports.findSetting("pos_receipt")!!.settings.protocol)
        onNodeWithText("Enable ESC/POS printer and cash drawer integration").performClick()
        // Switching off deletes that setting again.
        waitUntil(timeoutMillis = 10_000) { reports.findSetting("pos_receipt") == null }
    }

    @Test
    fun `history tab pages the print log after ten jobs`() = runComposeUiTest {
        val history = koin.get<PrintRepository>()
        val report = Report(0, "invoice", "Invoice", false, PrintSettings(), null, null, PrintProtocol.PIXEL)
        // Eleven jobs with a page size of ten give one full page and a second page holding one
        // job.
        runBlocking { repeat(11) { history.enqueueSave(report, 1, true, "doc-$it", null) } }
        showTab(HistoryTab)
        awaitText("1-10 of 11")
        onNodeWithContentDescription("Next page").performClick()
        awaitText("11-11 of 11")
        // Only the eleventh job's document name is left on page two.
        assertEquals(1, onAllNodes(hasText("doc-", substring = true)).fetchSemanticsNodes().size)
    }

    @Test
    fun `a table too narrow for its cells squeezes its widest column, so a short cell stays on one line`() = runComposeUiTest {
        show {
            // The 300 dp table is narrower than the long cell's text needs, so the width has to
            // come from the widest column.
            DataTable({ column { Text("Layout") }; column { Text("Report") } }, Modifier.width(300.dp)) {
                row { cell { Text("Portrait") }; cell { Text("A report name long enough to take three or four lines here") } }
            }
        }
        val layouts = mutableListOf<TextLayoutResult>()
        // The semantics action fills the list with the node's text layout; single() also checks
        // that exactly one layout was returned.
        onNodeWithText("Portrait").performSemanticsAction(SemanticsActions.GetTextLayoutResult) { it(layouts) }
        assertEquals(1, layouts.single().lineCount)
    }

    @Test
    fun `the theme takes the dark colours when the system is dark`() = runComposeUiTest {
        var background = Color.Unspecified
        // The colour is captured during composition and read after waitForIdle, so it is the one
        // the theme actually provides.
        setContent { AppTheme.ThemeContent(darkTheme = true) { background = MaterialTheme.colorScheme.background } }
        waitForIdle()
        assertEquals(darkBackground, background)
    }

    @Test
    fun `about tab shows the version and the website`() = runComposeUiTest {
        showTab(AboutTab)
        // The version and site texts must match the ones the About tab is built with.
        onNodeWithText("1.2.8").assertExists()
        onNodeWithText("https://vendor.example").assertExists()
    }

    @Test
    fun `the cash-drawer dialog saves the chosen printer and kicks the drawer`() = runComposeUiTest {
        reports.deleteSetting("pos_receipt")
        // The file the raw printer listener appends the Receipt queue's bytes to; PRINTER_STUB_DIR
        // overrides the default folder.
        val drawer = File(System.getenv("PRINTER_STUB_DIR") ?: "/tmp/printer-stubs", "Receipt.bin")
        // The file only grows across runs, so the test compares its length with this starting
        // value rather than with zero.
        val before = drawer.length()
        var closed = false
        show { SelectCashDrawerPanel { closed = true } }
        val queues = koin.get<PrintEngine>().observePrinters().value.map { it.name }
        // The radio buttons are assumed to be in the same order as observePrinters' list; if
        // Receipt is missing, indexOf gives -1 and the lookup fails.
        onAllNodes(SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.RadioButton))[queues.indexOf("Receipt")].performClick()
        onNodeWithText("Select").performClick()
        // performClick waits for the UI to be idle, so the close callback has run by the time this
        // is checked.
        assertTrue(closed)
        assertEquals("Receipt", reports.findSetting("pos_receipt")!!.settings.printer.name)
        // The drawer kick is sent to the printer asynchronously, so the test waits up to 20 s for
        // the file to grow.
        waitUntil(timeoutMillis = 20_000) { drawer.length() > before }
        reports.deleteSetting("pos_receipt")
        assertNull(reports.findSetting("pos_receipt"))
    }
}
