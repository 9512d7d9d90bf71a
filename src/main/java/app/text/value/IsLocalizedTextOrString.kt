/*
 * Predicate object returning true when its argument is a LocalizedText or String.
 */
package app.text.value

internal object IsLocalizedTextOrString: Function1<Any, Boolean> {
    override fun invoke(p1: Any) = p1 is LocalizedText || p1 is String
}
