/*
 * Predicate object returning true only when its argument is a ValueFormat.
 */
package app.text.value

internal object IsValueFormat: Function1<Any, Boolean> {
    override fun invoke(p1: Any) = p1 is ValueFormat
}
