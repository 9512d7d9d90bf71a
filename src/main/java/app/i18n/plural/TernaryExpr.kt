/*
 * Conditional node: a nonzero condition selects ifTrue and zero selects ifFalse, evaluating only
 * the chosen branch.
 */
package app.i18n.plural

public data class TernaryExpr(public val condition: Expr, public val ifTrue: Expr, public val ifFalse: Expr) : Expr {
  override fun evaluate(n: Int): Int =
    if (condition.evaluate(n) != 0) ifTrue.evaluate(n) else ifFalse.evaluate(n)

  override fun toString(): String = "$condition ? $ifTrue : $ifFalse"
}
