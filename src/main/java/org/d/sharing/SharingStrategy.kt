/*
 * Hooks that a shared flow calls as each collector begins and finishes.
 */
package org.d.sharing

interface SharingStrategy {
    suspend fun start()
    suspend fun stop()
}
