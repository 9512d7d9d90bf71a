/*
 * Turns a plural rule formula into an Expr tree in two passes: a character scan builds a flat
 * token list, then parseExpression splits that list recursively. parseExpression, parseTernary and
 * parseBinary call each other on sublists, and each returns null when a slice can't be parsed, so
 * the caller can try another split. A null result for the whole list, or any Throwable, gives
 * EmptyExpr, which evaluates to 0.
 */
package app.i18n.plural

/**
 * Converts plural rule formula to expressions tree
 *
 */
internal class RuleParser constructor(private val source: String) {

  /**
   * Parses plural rule, transforms whole string to [Expr]
   */
  @Suppress("TooGenericExceptionCaught")
  fun parse(): Expr =
    try {
      // First pass: each symbol, n or digit run becomes one token, and other characters are
      // skipped.
      ArrayList<Expr>()
        .also { outputList ->
          // This loop does all parsing
          var index = 0

          while (index < source.length) {
            // skip whitespaces
            if (source[index].isWhitespace()) {
              index++
              continue
            }

            when (source[index]) {
              'n' -> {
                outputList += VariableExpr
                index += 1
              }

              '(' -> {
                outputList += Expr.OpenParenToken
                index += 1
              }

              ')' -> {
                outputList += Expr.CloseParenToken
                index += 1
              }

              '?' -> {
                outputList += Expr.QuestionToken
                index += 1
              }

              ':' -> {
                outputList += Expr.ColonToken
                index += 1
              }

              '!' -> {
                // '!' and '=' each consume two characters, so '!=' and '==' each become one token.
                outputList += Operator.NotEquals
                index += 2
              }

              '=' -> {
                outputList += Operator.Equals
                index += 2
              }

              '&' -> {
                outputList += Operator.And
                index += 2
              }

              '|' -> {
                outputList += Operator.Or
                index += 2
              }

              '<' ->
                if (index + 1 < source.length && source[index + 1] == '=') {
                  // A following '=' makes this '<='; the index check keeps a trailing '<' from
                  // reading past the end.
                  outputList += Operator.LessOrEquals
                  index += 2
                } else {
                  outputList += Operator.Less
                  index += 1
                }

              '>' ->
                if (index + 1 < source.length && source[index + 1] == '=') {
                  outputList += Operator.GreaterOrEquals
                  index += 2
                } else {
                  outputList += Operator.Greater
                  index += 1
                }

              '%' -> {
                outputList += Operator.Remainder
                index += 1
              }

              else -> {
                // Reads a digit run and stops at the first non-digit, e.g. "10" gives 1*10+0 = 10.
                var i = index
                var value = 0

                while (i < source.length && source[i].isDigit()) {
                  value = value * 10 + source[i].digitToInt()
                  i++
                }

                // i moved only if a digit was read; otherwise the character is skipped.
                if (i != index) {
                  index = i
                  outputList += NumberLiteral(value)
                } else {
                  // skip not defined character
                  index++
                }
              }
            }
          }
        }.run {
          // start parsing expressions tree
          parseExpression(this) ?: EmptyExpr
        }
    } catch (_: Throwable) {
      // if exception happens then return empty expression
      EmptyExpr
    }

  /**
   * Tries the loosest construct first: ternary, then outer parentheses, then operator groups from
   * lowest precedence, so the loosest operator becomes the root; a lone n or number is a leaf.
   */
  private fun parseExpression(
    tokens: List<Expr>,
  ): Expr? {
    val first = tokens.firstOrNull()

    parseTernary(tokens)?.let { return it }

    // allow multiple parentheses:
    if (first == Expr.OpenParenToken && tokens.last() == Expr.CloseParenToken) {
      // The outer ( and ) need not pair, as in (n==1) || (n==2); if the inner slice fails, the
      // binary split over the whole list follows.
      parseExpression(tokens.subList(1, tokens.size - 1))?.let { return it }
    }
    if (tokens.size > 2) {
      val operators = arrayOf(
        arrayOf(Operator.Or),
        arrayOf(Operator.And),
        arrayOf(
          Operator.NotEquals,
          Operator.Equals,
          Operator.Less,
          Operator.LessOrEquals,
          Operator.Greater,
          Operator.GreaterOrEquals,
        ),
        arrayOf(Operator.Remainder),
      )
      // loop over operator groups, lowest precedence first
      operators.forEach {
        // Example: n % 10 == 1 has no Or or And, so the comparison group splits at ==, giving n %
        // 10 and 1.
        parseBinary(tokens, *it)?.let { return it }
      }
    }
    if (first is VariableExpr && tokens.size == 1) {
      return first
    }
    if (first is NumberLiteral && tokens.size == 1) {
      return first
    }
    return null
  }

  /**
   * Takes the first ? and the next : outside parentheses; everything after : is the false branch,
   * so n==1 ? 0 : n==2 ? 1 : 2 nests the second ternary there.
   */
  private fun parseTernary(
    tokens: List<Expr>,
  ): TernaryExpr? {
    var questionIndex: Int? = null
    var nestedParensCounter = 0
    var endIndex: Int? = null

    // searches for ternary operator
    for ((index, expr) in tokens.withIndex()) {
      if (expr == Expr.OpenParenToken) {
        nestedParensCounter++
      }
      if (expr == Expr.CloseParenToken) {
        nestedParensCounter--
      }
      if (expr == Expr.QuestionToken && nestedParensCounter == 0) {
        questionIndex = index
        break
      }
    }
    val index = questionIndex ?: return null
    val condition = parseExpression(tokens.subList(0, index)) ?: return null

    nestedParensCounter = 0

    // searches for the matching colon
    for (position in index + 1 until tokens.size) {
      val expr = tokens[position]

      if (expr == Expr.OpenParenToken) {
        nestedParensCounter++
      }
      if (expr == Expr.CloseParenToken) {
        nestedParensCounter--
      }
      if (expr == Expr.ColonToken && nestedParensCounter == 0) {
        endIndex = position
        break
      }
    }
    val colon = endIndex ?: return null
    val ifTrue = parseExpression(tokens.subList(index + 1, colon)) ?: return null
    val ifFalse = parseExpression(tokens.subList(colon + 1, tokens.size)) ?: return null
    return TernaryExpr(condition, ifTrue, ifFalse)
  }

  /**
   * Uses the leftmost listed operator whose both sides parse, so n % 10 % 3 becomes n % (10 % 3);
   * a split inside parentheses is rejected only when a side fails to parse.
   */
  private fun parseBinary(
    tokens: List<Expr>,
    vararg operators: Operator,
  ): BinaryExpr? {
    // try each occurrence of the operators from the left until both sides parse
    for (i in tokens.indices) {
      val token = tokens[i]

      if (token is Operator && operators.contains(token)) {
        val left = parseExpression(tokens.subList(0, i))
        if (left != null) {
          val right = parseExpression(tokens.subList(i + 1, tokens.size))
          if (right != null) {
            return BinaryExpr(left, token, right)
          }
        }
      }
    }
    return null
  }
}
