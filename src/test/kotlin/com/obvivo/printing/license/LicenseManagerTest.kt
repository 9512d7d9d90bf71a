/*
 * Tests LicenseManager against a licensing server that runs as a separate Java process on a free
 * loopback port and refuses every key. Each test writes or deletes settings.json in a temporary
 * home, builds a manager over it, and checks the stored status after activation, deactivation or
 * refresh. Because the store writes the file after its state changes, awaitSettings waits for both
 * before the test continues. A proxy stands in for the print history and answers only the date of
 * the first print.
 */
package com.obvivo.printing.license

import com.obvivo.printing.desktop.Platform
import com.obvivo.printing.desktop.autostart.AutoStart
import com.obvivo.printing.desktop.json
import com.obvivo.printing.repository.PrintRepository
import com.obvivo.printing.settings.AppSettings
import com.obvivo.printing.settings.SettingsRepository
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.datetime.Clock
import kotlinx.datetime.Instant
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import org.junit.jupiter.api.AfterAll
import org.junit.jupiter.api.BeforeAll
import java.io.File
import java.lang.reflect.Proxy
import java.net.InetAddress
import java.nio.file.Files
import java.net.ServerSocket
import java.net.Socket
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith
import kotlin.test.assertFalse
import kotlin.test.assertNull
import kotlin.test.assertTrue
import kotlin.time.Duration.Companion.days

/** Runs LicenseManager against the licensing stand-in (stubs/LicensingStub.java), which refuses every key. */
class LicenseManagerTest {
    companion object {
        private lateinit var standIn: Process

        @JvmStatic
        @BeforeAll
        fun startStandIn() {
            // Port 0 makes the system pick a free loopback port. The socket is closed at once so
            // the server process can bind that port.
            val port = ServerSocket(0, 1, InetAddress.getLoopbackAddress()).use { it.localPort }
            // Runs the server's single source file with the java launcher of the running JVM. A
            // system property can point to another file.
            val java = File(System.getProperty("java.home"), "bin/java").path
            val stub = System.getProperty("licensing.stub") ?: "stubs/LicensingStub.java"
            standIn = ProcessBuilder(java, stub, "$port").redirectErrorStream(true)
                .redirectOutput(File(System.getProperty("java.io.tmpdir"), "licensing-stub.log")).start()
            val until = System.currentTimeMillis() + 120_000
            // Retries a connection every 200 ms until the server accepts. The check fails early if
            // the process exits or 120 s pass.
            while (runCatching { Socket("127.0.0.1", port).close() }.isFailure) {
                check(standIn.isAlive && System.currentTimeMillis() < until) { "licensing stand-in did not start" }
                Thread.sleep(200)
            }
            // The base URL is set only once the server is reachable.
            System.setProperty("licensing.baseUrl", "http://127.0.0.1:$port/v1")
        }

        @JvmStatic
        @AfterAll
        fun stopStandIn() {
            standIn.destroy()
        }
    }

    /**
     * Runs for each test instance, so every test gets a fresh temporary home.
     */
    init {
        System.setProperty("user.home", Files.createTempDirectory("licence").toString())
        File(Platform.appDataDir).mkdirs() // main() makes it before anything reads the settings
    }

    /**
     * The proxy reads this on each call, so a test can change the first-print date between
     * managers.
     */
    private var firstPrint: Instant? = null

    /** Print history that only answers the first print's date. */
    private val prints = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(PrintRepository::class.java)) { _, method, _ ->
        if (method.name == "findLatest") firstPrint else TODO(method.name)
    } as PrintRepository

    /**
     * Assigned by manager(), so awaitSettings watches the store of the manager built last.
     */
    private lateinit var store: SettingsRepository

    /** A new manager over the settings file written from [stored] (none: a fresh install). */
    private fun manager(stored: AppSettings? = null): LicenseManager {
        val file = File(Platform.settingsPath)
        file.parentFile.mkdirs()
        // Deleting the file makes the manager see a fresh install, and writing it seeds the given
        // settings.
        if (stored == null) file.delete() else file.writeText(json.encodeToString(stored))
        store = SettingsRepository(AutoStart(Platform.appDataDir))
        return LicenseManager(store, prints)
    }

    private fun awaitSettings(done: (AppSettings) -> Boolean) = runBlocking {
        withTimeout(10_000) {
            store.container.stateFlow.first(done)
            // The store writes settings.json after its state changes; once it has, a later test's file is not overwritten.
            val file = File(Platform.settingsPath)
            // runCatching makes a missing or half-written file count as not yet done, and the loop
            // checks again every 20 ms inside the 10 s limit.
            while (!runCatching { done(json.decodeFromString<AppSettings>(file.readText())) }.getOrDefault(false)) delay(20)
        }
    }

    @Test
    fun `the stand-in refuses a key and an empty key, and the install stays unlicensed`() {
        val manager = manager()
        // The empty key must be refused with NOT_FOUND just like a well-formed one.
        for (key in listOf("AAAA-BBBB-CCCC-DDDD", "")) {
            val refusal = assertFailsWith<LicenseException> { manager.activate(key, "fingerprint") }
            assertEquals(LicenseStatus.NOT_FOUND, refusal.status)
        }
        // Failed activations leave the status UNLICENSED and the stored key null.
        assertEquals(LicenseStatus.UNLICENSED, store.currentState().licenseStatus)
        assertNull(store.currentState().licenseKey)
        assertFalse(manager.isExpired() || manager.isLicensed())
    }

    @Test
    fun `a stored valid licence the server refuses is dropped at refresh`() {
        val manager = manager(AppSettings(licenseKey = "AAAA-BBBB", licenseStatus = LicenseStatus.VALID))
        // refresh checks the stored key with the server, which refuses it, so the key is cleared.
        manager.refresh()
        awaitSettings { it.licenseKey == null }
        assertFalse(manager.isExpired() || manager.isLicensed())
    }

    @Test
    fun `deactivate returns with the stand-in's refusal`() {
        val manager = manager(AppSettings(licenseKey = "AAAA-BBBB", licenseStatus = LicenseStatus.VALID))
        // The message is compared word for word with the refusal text that the server sends back.
        val refusal = assertFailsWith<LicenseException> { manager.deactivate("AAAA-BBBB", "fingerprint") }
        assertEquals("Access denied: The license key is not valid for this machine.", refusal.message)
    }

    @Test
    fun `a fresh install starts a 14-day trial`() {
        val manager = manager()
        manager.refresh()
        awaitSettings { it.licenseStatus == LicenseStatus.TRIAL }
        assertTrue(manager.isLicensed())
        // On a fresh install with no prints, the first value from observeSeats is 14.
        assertEquals(14, runBlocking { manager.observeSeats().first() })
    }

    @Test
    fun `the trial counts from the earliest of the stored start and the first print`() {
        firstPrint = Clock.System.now() - 10.days
        val manager = manager()
        manager.refresh()
        awaitSettings { it.licenseStatus == LicenseStatus.TRIAL }
        // With the first print 10 days ago, the trial counts from then, and 14 minus 10 leaves 4.
        assertEquals(4, runBlocking { manager.observeSeats().first() })

        // Clearing firstPrint leaves the stored start, 20 days back, as the only date, which is
        // past the 14-day trial.
        firstPrint = null
        val started = manager(AppSettings(trialStartDate = Clock.System.now() - 20.days))
        started.refresh()
        awaitSettings { it.licenseStatus == LicenseStatus.TRIAL_EXPIRED }
    }

    @Test
    fun `after 14 days the trial expires and direct printing stops`() {
        val manager = manager(AppSettings(licenseStatus = LicenseStatus.TRIAL, trialStartDate = Clock.System.now() - 14.days))
        // Even before refresh, a trial stored as starting 14 days ago does not count as licensed.
        assertFalse(manager.isLicensed())
        manager.refresh()
        awaitSettings { it.licenseStatus == LicenseStatus.TRIAL_EXPIRED }
        // PrintViewModel prints a job directly only when one of these holds
        assertFalse(manager.isExpired() || manager.isLicensed())
    }
}
