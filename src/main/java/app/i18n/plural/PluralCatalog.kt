package app.i18n.plural

import java.util.Locale
import okio.Source

/**
 * Entries are searched in list order, so the first source that has a translation for an id wins.
 */
public class PluralCatalog private constructor(
  locale: Locale,
  private val entries: List<TranslationEntry>,
) {
  /**
   * Translates given `id` to localized string. Returns `id` when no localized string is found
   */
  public fun translate(id: String): String = entries.firstNotNullOfOrNull { it.lookup(id) } ?: id

  /** [translate] under the name some callers use. */
  public operator fun get(id: String): String = translate(id)

  /**
   * Translates given `id` to localized string, then replaces each `{{name}}`
   * placeholder with the value paired with `name` in `values`.
   * Placeholders without a value are dropped
   */
  public fun format(id: String, vararg values: Pair<String, String>): String {
    val text = translate(id)
    var start = 0
    var open = text.indexOf("{{")
    // No placeholder: the translated text is returned as is, without building a copy.
    if (open == -1) {
      return text
    }
    val builder = StringBuilder()
    do {
      builder.append(text.substring(start, open))
      // Skip the two opening braces; the name starts right after them.
      start = open + 2
      val close = text.indexOf("}}", start)
      // Unclosed "{{": it is dropped and the rest is appended literally, so "a {{b" gives "a b".
      if (close == -1) {
        break
      }
      val name = text.substring(start, close)
      // Names are matched exactly, with no trimming, and the first matching pair wins. With no
      // match nothing is appended, e.g. "{{n}} files" with ("n" to "3") gives "3 files".
      values.firstOrNull { (key) -> key == name }?.let { builder.append(it.second) }
      start = close + 2
      open = text.indexOf("{{", start)
    } while (open != -1)
    if (start < text.length) {
      builder.append(text.substring(start, text.length))
    }
    return builder.toString()
  }

  /**
   * Translates `id` within given `context`. Returns `id` when no localized string is found
   */
  public fun translateWithContext(context: String, id: String): String =
    entries.firstNotNullOfOrNull {
      // Context and id are joined by the entry separator into a single lookup key.
      it.lookup("$context${TranslationEntry.contextSeparator()}$id")
    } ?: id

  public companion object CatalogLoader {
    /**
     * Runs once when the companion is initialised; the instance it builds is not stored.
     */
    init {
      // empty catalog, built once and not kept
      PluralCatalog(
        Locale.ROOT,
        entries = listOf(TranslationEntry(emptyMap(), EmptyExpr))
      )
    }

    /**
     * Loads catalog for language from a single source
     * @return returns language specific catalog
     */
    public fun load(locale: Locale, source: Source): PluralCatalog =
      PluralCatalog(locale, entries = listOf(TranslationEntry.load(source)))

    /**
     * Loads catalogs for language from specified sources
     * @param sources each element should come from one file
     * @return returns language specific catalog
     */
    public fun load(locale: Locale, vararg sources: Source): PluralCatalog =
      PluralCatalog(locale, entries = sources.map { TranslationEntry.load(it) })
  }
}
