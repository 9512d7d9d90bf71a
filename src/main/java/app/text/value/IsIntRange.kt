/*
 * Predicate object returning true only when its argument is an IntRange.
 */
package app.text.value

internal object IsIntRange: Function1<Any, Boolean> {
    override fun invoke(p1: Any) = p1 is IntRange
}
