/*
 * Pairs a Locale with the name shown for it.
 */
package com.obvivo.printing.desktop

import java.util.Locale

data class SupportedLocale(val locale: Locale, val displayName: String)
