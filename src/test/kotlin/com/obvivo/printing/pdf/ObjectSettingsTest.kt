/*
 * Checks that enableJavaScript = true survives a round trip through ObjectSettings.toArgs and then
 * fromArgs.
 */
package com.obvivo.printing.pdf

import kotlin.test.Test
import kotlin.test.assertTrue

class ObjectSettingsTest {
    @Test
    fun `enabled JavaScript is kept when the settings are turned into arguments and parsed back`() {
        assertTrue(ObjectSettings.fromArgs(ObjectSettings(enableJavaScript = true).toArgs()).enableJavaScript)
    }
}
