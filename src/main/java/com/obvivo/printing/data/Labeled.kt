/*
 * Interface for types that expose a single read-only text label.
 */
package com.obvivo.printing.data

interface Labeled {
    val label: String
}
