package com.obvivo.printing.desktop

import com.sun.jna.platform.win32.Advapi32Util
import com.sun.jna.platform.win32.WinReg
import java.io.BufferedReader
import java.io.File
import java.io.InputStreamReader
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

/**
 * Utility to extract a stable machine identifier.
 * Uses shell commands via Runtime.exec, system files and, on Windows, the registry through JNA.
 * Note: This relies on standard Linux/macOS tools.
 */
object MachineId {
    private val osName = System.getProperty("os.name").lowercase()
    private val isWindows: Boolean = osName.contains("win")
    private val isMac: Boolean = osName.contains("mac")
    private val isLinux: Boolean = osName.contains("linux")
    private val isBsd: Boolean = osName.contains("bsd")

    /**
     * Get machine id as hex-encoded HMAC-SHA256 of the machine id, keyed with [key].
     *
     * @throws MachineIdException when machine id is null for the platform
     */
    fun computeHmac(key: String, useRegistry: Boolean = true): String {
        // The platform checks are substring matches on the lower-cased os.name, and
        // computeMachineId takes only the first matching branch, testing mac, then windows, linux,
        // bsd.
        val hmacSha256 = Mac.getInstance("HmacSHA256")
        val keySpec = SecretKeySpec(key.toByteArray(), "HmacSHA256")
        hmacSha256.init(keySpec)
        // The machine id is always looked up with the registry enabled
        val id = computeMachineId();
        // The id is encoded as UTF-8; the 32-byte digest becomes 64 lowercase hex characters,
        // since a negative byte formats unsigned (-1 gives "ff").
        val bytes = hmacSha256.doFinal(id.toByteArray())
        // Convert to hex string
        return bytes.joinToString("") { "%02x".format(it) }
    }

    /**
     * Returns null only if starting the process or reading stdout throws. The exit code and stderr
     * are ignored, so a command that prints nothing yields "", which stops later id == null
     * fallbacks.
     */
    private fun runCommand(command: String): String? {
        return try {
            val process = Runtime.getRuntime().exec(command)
            BufferedReader(InputStreamReader(process.inputStream, Charsets.UTF_8)).use { reader ->
                reader.readText().trim()
            }
        } catch (e: Exception) {
            null
        }
    }

    /**
     * A missing or unreadable file gives null, but an empty file gives "".
     */
    private fun readFileTrimmed(path: String): String? {
        return try {
            File(path).readText().trim()
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Any failure, including an absent key or value, is reported as null.
     */
    private fun readRegistryValue(key: String, valueName: String): String? {
        return try {
            Advapi32Util.registryGetStringValue(
                WinReg.HKEY_LOCAL_MACHINE,
                key,
                valueName
            )
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Computes the machine id and returns it.
     */
    @Throws(MachineIdException::class)
    private fun computeMachineId(useRegistry: Boolean = true): String {
        var id: String? = null

        if (isMac) {
            // Try ioreg output first (preferred)
            val ioregOutput = runCommand("ioreg -rd1 -c IOPlatformExpertDevice")
            if (ioregOutput != null) {
                // Group 1 is the quoted text after "IOPlatformUUID" =.
                val uuidRegex = """"IOPlatformUUID"\s*=\s*"([^"]+)"""".toRegex()
                val match = uuidRegex.find(ioregOutput)
                if (match != null) {
                    id = match.groupValues[1]
                }
            }

            // Try system_profiler if ioreg failed
            if (id == null) {
                val profilerOutput = runCommand("system_profiler SPHardwareDataType")
                if (profilerOutput != null) {
                    val line = profilerOutput.lines().firstOrNull { it.trim().startsWith("Hardware UUID") }
                    if (line != null) {
                        // Takes the text between the first and second colon, e.g. "Hardware UUID:
                        // ABC" gives "ABC".
                        id = line.split(":")?.getOrNull(1)?.trim()
                    }
                }
            }
        } else if (isWindows) {
            // Read the MachineGuid from the registry
            if (useRegistry) {
                id = readRegistryValue("SOFTWARE\\Microsoft\\Cryptography", "MachineGuid")
            }

            if (id == null) {
                // Try command line fallback
                val wmicOutput = runCommand("wmic csproduct get uuid")
                // The value is taken from the third output line
                id = wmicOutput?.lines()?.getOrNull(2)?.trim()
            }
        } else if (isLinux) {
            // Linux systems are more tricky
            id = readFileTrimmed("/var/lib/dbus/machine-id")
            // /var/lib/dbus/machine-id wins when both files are readable.
            if (id == null) {
                id = readFileTrimmed("/etc/machine-id")
            }

            if (id == null) {
                // Could be a docker container
                val cgroup = readFileTrimmed("/proc/self/cgroup")
                if (cgroup?.contains("docker") == true) {
                    id = runCommand("head -1 /proc/self/cgroup | cut -d/ -f3")
                }
            }

            if (id == null) {
                // Could also be a docker container?
                val mountInfo = readFileTrimmed("/proc/self/mountinfo")
                if (mountInfo?.contains("docker") == true) {
                    id = runCommand("grep -oP '(?<=docker/containers/)([a-f0-9]+)(?=/hostname)' /proc/self/mountinfo")
                }
            }
        } else if (isBsd) {
            // kenv runs only when /etc/hostid cannot be read.
            id = readFileTrimmed("/etc/hostid") ?: runCommand("kenv -q smbios.system.uuid")
        }

        if (id == null) {
            throw MachineIdException("Failed to obtain id on platform $osName")
        }

        // Strip control characters and whitespace
        val cleaningRegex = "[\\x00-\\x1f\\x7f-\\x9f\\s]".toRegex()
        // Removes these characters anywhere, not just at the ends, e.g. "ab cd\n" becomes "abcd".
        return id.replace(cleaningRegex, "").trim()
    }
}
