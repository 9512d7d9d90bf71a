/*
 * Casts each emitted value to Number and forwards it downstream as an Int.
 */
package com.obvivo.printing.repository

import kotlinx.coroutines.flow.FlowCollector

class IntegerCastCollector<T>(
    private val downstream: FlowCollector<Int>
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // A value outside the Int range keeps only its low 32 bits, and a null or non-numeric
        // value makes the cast throw.
        downstream.emit((value as Number).toLong().toInt())
    }
}
