/*
 * Exposes the state of an Orbit ContainerHost either as Compose State, which updates on each
 * emission, or as a single read of the current value.
 */
package com.obvivo.printing.license

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import org.orbitmvi.orbit.ContainerHost

@Composable
fun <STATE : Any, SIDE_EFFECT : Any> ContainerHost<STATE, SIDE_EFFECT>.collectAsState(context: CoroutineContext = EmptyCoroutineContext): State<STATE> = container.stateFlow.collectAsState(context)

/**
 * Reads the state flow's value at call time, so changes made later are not seen.
 */
fun <STATE : Any, SIDE_EFFECT : Any> ContainerHost<STATE, SIDE_EFFECT>.currentState(): STATE = container.stateFlow.value

/** The same read for callers that pass the host. */
object ContainerHostUtils {
    fun <STATE : Any, SIDE_EFFECT : Any> currentState(host: ContainerHost<STATE, SIDE_EFFECT>): STATE = host.currentState()
}
