/*
 * Loads the .po catalogs from the classpath and checks their lookups, formatting and fallback. It
 * builds small in-memory entries to test how Plural-Forms expressions pick a form, and checks that
 * provideI18n recomposes text when its locale changes.
 */
package com.obvivo.printing.desktop

import androidx.compose.material3.Text
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.runComposeUiTest
import app.i18n.plural.PluralCatalog
import app.i18n.plural.TranslationEntry
import okio.Buffer
import okio.source
import java.util.Locale
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNotEquals

class LocalizationTest {
    /**
     * The resource path uses Locale.toString, so SIMPLIFIED_CHINESE reads lang/zh_CN.po. A missing
     * file fails at the !! operator.
     */
    private fun catalog(locale: Locale) =
        javaClass.classLoader.getResourceAsStream("lang/$locale.po")!!.use { PluralCatalog.load(locale, it.source()) }

    @Test
    fun `catalogs load from the classpath and translate`() {
        languages.filter { it.locale != Locale.ENGLISH }.forEach {
            assertNotEquals("Printers", catalog(it.locale).translate("Printers"), "${it.locale}")
        }
        assertEquals("Settings", catalog(Locale.ENGLISH).translate("Settings"))
        val de = catalog(Locale.GERMAN)
        assertEquals("Einstellungen", de.translate("Settings"))
        assertEquals("设置", catalog(Locale.SIMPLIFIED_CHINESE).translate("Settings"))
        assertEquals("Drucken: Rechnung 7", de.format("Print: {{title}}", "title" to "Rechnung 7"))
        // A key missing from the catalog comes back unchanged.
        assertEquals("No such label", de.translate("No such label"))
    }

    @Test
    fun `plural rules pick the form`() {
        // Builds PO text with a header that declares nplurals as the number of forms and the given
        // rule, followed by one plural message with one msgstr line for each form.
        fun entry(rule: String, vararg forms: String) = TranslationEntry.load(Buffer().writeUtf8(
            "msgid \"\"\nmsgstr \"\"\n\"Plural-Forms: nplurals=${forms.size}; plural=$rule;\\n\"\n\n" +
                "msgid \"{{n}} file\"\nmsgid_plural \"{{n}} files\"\n" +
                forms.withIndex().joinToString("") { (i, f) -> "msgstr[$i] \"$f\"\n" }
        ))
        val de = entry("(n != 1)", "{{n}} Datei", "{{n}} Dateien")
        assertEquals("{{n}} Datei", de.lookup("{{n}} file", 1))
        assertEquals("{{n}} Dateien", de.lookup("{{n}} file", 5))
        val fr = entry("(n > 1)", "un", "plusieurs")
        // With n > 1, both 0 and 1 pick form 0.
        assertEquals(listOf("un", "un", "plusieurs"), listOf(0, 1, 2).map { fr.lookup("{{n}} file", it) })
        val ru = entry("(n%10==1 && n%100!=11 ? 0 : n%10>=2 && n%10<=4 && (n%100<10 || n%100>=20) ? 1 : 2)", "a", "b", "c")
        // Traced through the rule: 1 gives 0; 3 gives 1; 5 gives 2; 11 has n%100 of 11 and gives
        // 2; 22 has n%100 of 22, which is at least 20, and gives 1.
        assertEquals(listOf("a", "b", "c", "c", "b"), listOf(1, 3, 5, 11, 22).map { ru.lookup("{{n}} file", it) })
    }

    @OptIn(ExperimentalTestApi::class)
    @Test
    fun `provideI18n shows the chosen language and follows a change`() = runComposeUiTest {
        // locale is held in snapshot state, so assigning it recomposes the content.
        var locale by mutableStateOf(Locale.GERMAN)
        setContent { provideI18n(locale) { Text(translationLocal.current.translate("Settings")) } }
        onNodeWithText("Einstellungen").assertExists()
        locale = Locale.SIMPLIFIED_CHINESE
        onNodeWithText("设置").assertExists()
        // Checks that the shared translations object also follows the locale that is currently
        // provided.
        assertEquals("打印机", translations.translate("Printer"))
        locale = Locale.ENGLISH
        onNodeWithText("Settings").assertExists()
    }
}
