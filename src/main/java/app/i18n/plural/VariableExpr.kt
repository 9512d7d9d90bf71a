package app.i18n.plural

/**
 * The quantity variable `n` of a plural rule
 */
internal object VariableExpr : Expr {
  override fun evaluate(n: Int): Int = n

  /**
   * Printed as "n" so that toString output reads like the rule source.
   */
  override fun toString(): String = "n"
}
