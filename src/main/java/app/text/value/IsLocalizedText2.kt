/*
 * Predicate object returning true only when its argument is a LocalizedText.
 */
package app.text.value

internal object IsLocalizedText2: Function1<Any, Boolean> {
    override fun invoke(p1: Any) = p1 is LocalizedText
}
