package app.i18n.plural

import okio.Source
import okio.buffer

/**
 * Translations of one .po file: each msgid (its msgctxt joined in front) to its msgstr forms, and
 * the header's plural rule, which picks the form for a count
 */
internal class TranslationEntry(private val entries: Map<String, List<String>>, private val rule: Expr) {
  fun lookup(id: String): String? = entries[id]?.first()

  fun lookup(id: String, n: Int): String? = entries[id]?.getOrNull(rule.evaluate(n))

  companion object {
    fun contextSeparator(): Char = '\u0004'

    /**
     * Reads msgctxt, msgid, msgid_plural, msgstr and msgstr[n], with their continued "..." lines.
     * Entries are ended by a blank line; untranslated ones (empty msgstr) are left out
     */
    fun load(source: Source): TranslationEntry {
      val entries = HashMap<String, List<String>>()
      var rule: Expr = EmptyExpr
      var context: StringBuilder? = null
      var id: StringBuilder? = null
      val forms = ArrayList<StringBuilder>()
      var current: StringBuilder? = null

      fun close() {
        val msgid = id?.toString()
        if (msgid == "") {
          // The header entry: "Plural-Forms: nplurals=2; plural=(n != 1);"
          forms.firstOrNull()?.lineSequence()?.firstOrNull { it.startsWith("Plural-Forms:") }
            ?.let { rule = RuleParser(it.substringAfter("plural=").substringBefore(';')).parse() }
        } else if (msgid != null && forms.any { it.isNotEmpty() }) {
          entries[context?.let { "$it${contextSeparator()}$msgid" } ?: msgid] = forms.map { it.toString() }
        }
        context = null
        id = null
        forms.clear()
        current = null
      }

      val lines = source.buffer()
      while (true) {
        val line = lines.readUtf8Line()?.trim() ?: break
        when {
          line.isEmpty() -> close()
          line.startsWith("#") -> Unit
          line.startsWith("\"") -> current?.append(unquote(line))
          else -> {
            val keyword = line.substringBefore(' ')
            val text = StringBuilder(unquote(line.substringAfter(' ')))
            if (keyword == "msgctxt" || keyword == "msgid") {
              if (forms.isNotEmpty()) close()
              if (keyword == "msgctxt") context = text else id = text
            } else if (keyword.startsWith("msgstr")) {
              forms += text
            }
            current = text
          }
        }
      }
      close()
      return TranslationEntry(entries, rule)
    }

    private fun unquote(quoted: String): String {
      val text = quoted.trim().removePrefix("\"").removeSuffix("\"")
      val builder = StringBuilder()
      var i = 0
      while (i < text.length) {
        val ch = text[i++]
        if (ch != '\\' || i == text.length) {
          builder.append(ch)
          continue
        }
        when (val escaped = text[i++]) {
          'n' -> builder.append('\n')
          't' -> builder.append('\t')
          else -> builder.append(escaped)
        }
      }
      return builder.toString()
    }
  }
}
