package app.i18n.plural

/**
 * Binary operator of a plural rule, printed as its C symbol. Comparisons and logic give 1 for
 * true and 0 for false
 */
public enum class Operator(private val symbol: String) : Expr {
  Or("||"),
  And("&&"),
  NotEquals("!="),
  Equals("=="),
  Less("<"),
  LessOrEquals("<="),
  Greater(">"),
  GreaterOrEquals(">="),
  Remainder("%");

  internal fun apply(left: Int, right: Int): Int = when (this) {
    Or -> flag(left != 0 || right != 0)
    And -> flag(left != 0 && right != 0)
    NotEquals -> flag(left != right)
    Equals -> flag(left == right)
    Less -> flag(left < right)
    LessOrEquals -> flag(left <= right)
    Greater -> flag(left > right)
    GreaterOrEquals -> flag(left >= right)
    Remainder -> left % right
  }

  override fun toString(): String = symbol
}

private fun flag(value: Boolean): Int = if (value) 1 else 0
