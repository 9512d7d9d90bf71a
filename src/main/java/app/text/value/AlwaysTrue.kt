/*
 * Predicate object that returns true for any argument, whatever its type.
 */
package app.text.value

internal object AlwaysTrue: Function1<Any, Boolean> {
    override fun invoke(p1: Any) = true
}
