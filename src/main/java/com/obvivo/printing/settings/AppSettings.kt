/*
 * Holds the application's persisted settings as an immutable serializable value and derives
 * changed copies through a builder keyed by property name. copyBuild wraps the current instance in
 * an AppSettingsCopyBuilder, lets the caller's block put overrides into it, then builds a new
 * AppSettings. Any property not overridden is read from the original instance. put checks each
 * name and runtime type against typeMap, and build casts the looked-up values back to the
 * constructor's parameter types.
 */
package com.obvivo.printing.settings

import com.obvivo.printing.desktop.detectLocale
import com.obvivo.printing.license.LicenseStatus

import io.github.meldatro.copybuilder.CopyBuilder
import io.github.meldatro.copybuilder.CopyBuilderHost
import io.github.meldatro.copybuilder.KopyBuilder

import java.util.Locale

import kotlinx.datetime.Clock
import kotlinx.datetime.Instant
import kotlinx.datetime.serializers.InstantIso8601Serializer
import kotlinx.serialization.Serializable

/**
 * Defaults are evaluated on each construction, so an instance built without a trialStartDate takes
 * the current time, and one built without a locale takes whatever detectLocale returns.
 */
@Serializable
@KopyBuilder
data class AppSettings(
    val saveDir: String? = null,
    val useGlobal: Boolean = false,
    val autoStart: Boolean = false,
    @Serializable(with = LocaleSerializer::class)
    val locale: Locale = detectLocale(),
    val port: Int = 32276,
    val licenseKey: String? = null,
    val licenseStatus: LicenseStatus = LicenseStatus.UNLICENSED,
    @Serializable(with = InstantIso8601Serializer::class)
    val trialStartDate: Instant = Clock.System.now(),
) : CopyBuilderHost<AppSettings> {

    override fun toCopyBuilder(): CopyBuilder<AppSettings> = AppSettingsCopyBuilder(this)

    /**
     * The block runs to completion before build, so every override it puts lands together in the
     * single returned instance.
     */
    override fun copyBuild(block: (CopyBuilder<AppSettings>) -> Unit): AppSettings {
        val builder = toCopyBuilder()
        block(builder)
        return builder.build()
    }

    /**
     * Overrides put by name win over the receiver's values in build; the receiver is never changed.
     */
    class AppSettingsCopyBuilder(private val receiver: AppSettings) : CopyBuilder<AppSettings> {
        /**
         * Holds only the overridden keys. A key stored with a null value still overrides, because
         * get tests containsKey rather than the value.
         */
        private val props: MutableMap<String, Any?> = mutableMapOf()

        /**
         * Read by contains and put, while get and build name each property themselves, so adding a
         * property means updating the constructor, this map, get and build.
         */
        private val typeMap = mapOf(
            "saveDir" to String::class,
            "useGlobal" to Boolean::class,
            "autoStart" to Boolean::class,
            "locale" to Locale::class,
            "port" to Int::class,
            "licenseKey" to String::class,
            "licenseStatus" to LicenseStatus::class,
            "trialStartDate" to Instant::class,
        )

        override fun contains(key: String): Boolean = typeMap.containsKey(key)

        /**
         * Example: after put("port", 8080), get("port") returns 8080; without that put it returns
         * receiver.port.
         */
        override fun get(key: String): Any? {
            if (props.containsKey(key)) {
                return props[key]
            }
            return when (key) {
                "saveDir" -> receiver.saveDir
                "useGlobal" -> receiver.useGlobal
                "autoStart" -> receiver.autoStart
                "locale" -> receiver.locale
                "port" -> receiver.port
                "licenseKey" -> receiver.licenseKey
                "licenseStatus" -> receiver.licenseStatus
                "trialStartDate" -> receiver.trialStartDate
                else -> throw IllegalStateException("Property: ${key} not found in Class: AppSettings")
            }
        }

        override fun put(key: String, value: Any?) {
            val kc = typeMap[key] ?: throw IllegalStateException("Property: $key not found in Class: AppSettings")
            // The type check applies only to non-null values, so null is accepted for any known
            // key here.
            if (value != null && !kc.isInstance(value)) {
                throw IllegalStateException("Type mismatch, property: $key , expected type: ${kc.simpleName}")
            }
            props[key] = value
        }

        /**
         * A null stored for a non-nullable property such as port makes its cast throw here, not in
         * put.
         */
        override fun build(): AppSettings {
            return AppSettings(
                saveDir = get("saveDir") as String?,
                useGlobal = get("useGlobal") as Boolean,
                autoStart = get("autoStart") as Boolean,
                locale = get("locale") as Locale,
                port = get("port") as Int,
                licenseKey = get("licenseKey") as String?,
                licenseStatus = get("licenseStatus") as LicenseStatus,
                trialStartDate = get("trialStartDate") as Instant,
            )
        }
    }
}
