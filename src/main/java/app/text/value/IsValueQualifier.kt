/*
 * Predicate object returning true only when its argument is a ValueQualifier.
 */
package app.text.value

internal object IsValueQualifier: Function1<Any, Boolean> {
    override fun invoke(p1: Any) = p1 is ValueQualifier
}
