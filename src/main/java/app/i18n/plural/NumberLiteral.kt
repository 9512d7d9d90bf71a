/*
 * Leaf holding a parsed integer; evaluates to that value whatever n is.
 */
package app.i18n.plural

internal data class NumberLiteral(val value: Int) : Expr {
  override fun evaluate(n: Int): Int = value

  override fun toString(): String = value.toString()
}
