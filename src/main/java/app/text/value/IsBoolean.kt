/*
 * Predicate object returning true only when its argument is a Boolean.
 */
package app.text.value

internal object IsBoolean: Function1<Any, Boolean> {
    override fun invoke(p1: Any) = p1 is Boolean
}
