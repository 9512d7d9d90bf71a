/*
 * Predicate object returning true only when its argument is an Int.
 */
package app.text.value

internal object IsInt: Function1<Any, Boolean> {
    override fun invoke(p1: Any) = p1 is Int
}
