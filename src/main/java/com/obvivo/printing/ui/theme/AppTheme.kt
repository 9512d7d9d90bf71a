/*
 * Builds the app's Material 3 theme from two fixed color schemes filled from the ColorPalette
 * constants. A composable wrapper chooses between them with a dark-theme flag that defaults to the
 * system setting, then passes the chosen scheme and ThemeDefaults.typography to MaterialTheme.
 * Callers wrap their UI in AppTheme { ... }, and composables inside read colors through
 * MaterialTheme.colorScheme. Only colors and typography are customized here; shapes fall back to
 * MaterialTheme's own defaults.
 */
package com.obvivo.printing.ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable

/**
 * As an object, it builds both schemes once, on first access, and every call to the wrapper reuses
 * those same instances.
 */
object AppTheme {

    /**
     * This is the light scheme, picked whenever darkTheme is false. Arguments are named, so their
     * order has no effect, and any color role not listed keeps lightColorScheme's library default.
     */
    private val colorScheme = lightColorScheme(
        primary = lightPrimary,
        onPrimary = lightOnPrimary,
        primaryContainer = lightPrimaryContainer,
        onPrimaryContainer = lightOnPrimaryContainer,
        inversePrimary = lightInversePrimary,
        secondary = lightSecondary,
        onSecondary = lightOnSecondary,
        secondaryContainer = lightSecondaryContainer,
        onSecondaryContainer = lightOnSecondaryContainer,
        tertiary = lightTertiary,
        onTertiary = lightOnTertiary,
        tertiaryContainer = lightTertiaryContainer,
        onTertiaryContainer = lightOnTertiaryContainer,
        background = lightBackground,
        onBackground = lightOnBackground,
        surface = lightSurface,
        onSurface = lightOnSurface,
        surfaceVariant = lightSurfaceVariant,
        onSurfaceVariant = lightOnSurfaceVariant,
        surfaceTint = lightSurfaceTint,
        inverseSurface = lightInverseSurface,
        inverseOnSurface = lightInverseOnSurface,
        error = lightError,
        onError = lightOnError,
        errorContainer = lightErrorContainer,
        onErrorContainer = lightOnErrorContainer,
        outline = lightOutline,
        outlineVariant = lightOutlineVariant,
        scrim = lightScrim,
    )

    /**
     * The dark builder is called by its full name because only lightColorScheme is imported. Its
     * roles are listed in a different order from the light scheme, which makes no difference with
     * named arguments, and any role it does not list takes darkColorScheme's library default.
     */
    private val darkColorScheme = androidx.compose.material3.darkColorScheme(
        primary = darkPrimary,
        onPrimary = darkOnPrimary,
        primaryContainer = darkPrimaryContainer,
        onPrimaryContainer = darkOnPrimaryContainer,
        inversePrimary = darkInversePrimary,
        secondary = darkSecondary,
        onSecondary = darkOnSecondary,
        secondaryContainer = darkSecondaryContainer,
        onSecondaryContainer = darkOnSecondaryContainer,
        tertiary = darkTertiary,
        onTertiary = darkOnTertiary,
        tertiaryContainer = darkTertiaryContainer,
        onTertiaryContainer = darkOnTertiaryContainer,
        error = darkError,
        errorContainer = darkErrorContainer,
        onError = darkOnError,
        onErrorContainer = darkOnErrorContainer,
        background = darkBackground,
        onBackground = darkOnBackground,
        surface = darkSurface,
        onSurface = darkOnSurface,
        surfaceVariant = darkSurfaceVariant,
        onSurfaceVariant = darkOnSurfaceVariant,
        outline = darkOutline,
        inverseOnSurface = darkInverseOnSurface,
        inverseSurface = darkInverseSurface,
        surfaceTint = darkSurfaceTint,
        outlineVariant = darkOutlineVariant,
        scrim = darkScrim,
    )

    /** The same as [ThemeContent]: callers write AppTheme { ... }. */
    @Composable
    operator fun invoke(content: @Composable () -> Unit) = ThemeContent(content = content)

    /**
     * Typography comes from ThemeDefaults. No shapes are passed, so MaterialTheme's default shapes
     * apply rather than AppShapes.shapes.
     */
    @Composable
    fun ThemeContent(
        darkTheme: Boolean = isSystemInDarkTheme(),
        content: @Composable () -> Unit
    ) {
        // darkTheme picks the dark color scheme; otherwise the light one is used
        MaterialTheme(
            colorScheme = if (darkTheme) darkColorScheme else colorScheme,
            typography = ThemeDefaults.typography,
            content = content
        )
    }
}
