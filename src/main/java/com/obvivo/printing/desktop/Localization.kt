/*
 * Picks the app's language from the system locale, limited to a fixed list of supported languages,
 * and keeps the loaded plural catalog in one top-level variable. The plain accessors and the
 * static composition local all return that catalog. provideI18n loads the po resource for a
 * locale, stores it, then provides it to composition.
 */
package com.obvivo.printing.desktop

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.staticCompositionLocalOf
import app.i18n.plural.PluralCatalog
import okio.source
import java.util.Locale

val languages = listOf(
    SupportedLocale(Locale.ENGLISH, "English"),
    SupportedLocale(Locale.SIMPLIFIED_CHINESE, "中文 (简体)"),
    SupportedLocale(Locale.forLanguageTag("es"), "Español"),
    SupportedLocale(Locale.FRENCH, "Français"),
    SupportedLocale(Locale.GERMAN, "Deutsch"),
)

/**
 * Tries an exact Locale match first, then the same language and country, then the language alone.
 * For example, a default of fr_CA falls through to Locale.FRENCH.
 */
fun detectLocale(): Locale {
    val defaultLocale = Locale.getDefault()

    if (defaultLocale in languages.map { it.locale }) {
        return defaultLocale
    }

    val countryLanguageMatch = languages.find {
        it.locale.language == defaultLocale.language &&
                it.locale.country == defaultLocale.country
    }?.locale

    if (countryLanguageMatch != null) {
        return countryLanguageMatch
    }

    val languageMatch = languages.find {
        it.locale.language == defaultLocale.language
    }?.locale

    // Falls back to the first entry, English, when no language matches.
    return languageMatch ?: languages.first().locale
}

/**
 * Loaded once at start-up; only provideI18n reassigns it afterwards.
 */
var translations: PluralCatalog = PluralCatalog.load(detectLocale())
    private set

@JvmName("currentTranslations")
fun getTranslations(): PluralCatalog = translations

val translator: PluralCatalog get() = translations

/** The current translations, also outside composition. */
object Localization {
    fun current(): PluralCatalog = translations
}

val translationLocal = staticCompositionLocalOf { translations }

@JvmName("translationLocalOf")
fun getTranslationLocal() = translationLocal

/** The translations of the language shown, read in composition. */
@Composable
fun currentLanguage(): PluralCatalog = translationLocal.current

// Falls back to the current translations when the po file can't be read.
private fun loadTranslations(locale: Locale): PluralCatalog {
    return try {
        // Builds the path with Locale.toString, so SIMPLIFIED_CHINESE reads lang/zh_CN.po.
        fun stream() = Thread
            .currentThread()
            .contextClassLoader
            .getResourceAsStream("lang/${locale}.po")
            ?: error("Can't load po file")
        stream().use {
            PluralCatalog.load(
                locale,
                it.source()
            )
        }
    } catch (e: Throwable) {
        // Any failure, including a parse error, keeps the catalog already in use.
        translations
    }
}

@Composable
fun provideI18n(locale: Locale, content: @Composable () -> Unit) {
    // Assigned before providing, so Localization.current outside composition sees the same
    // catalog; this runs on every recomposition.
    translations = loadTranslations(locale)

    CompositionLocalProvider(translationLocal provides translations, content)
}
