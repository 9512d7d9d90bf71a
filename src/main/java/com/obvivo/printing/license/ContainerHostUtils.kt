package com.obvivo.printing.license

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import org.d.a.b_2

@Composable
fun <STATE : Any, SIDE_EFFECT : Any> b_2<STATE, SIDE_EFFECT>.collectAsState(context: CoroutineContext = EmptyCoroutineContext): State<STATE> = d().c().collectAsState(context)

/**
 * Reads the value once; unlike collectAsState, callers are not recomposed when it changes.
 */
fun <STATE : Any, SIDE_EFFECT : Any> b_2<STATE, SIDE_EFFECT>.currentState(): STATE = d().c().value
