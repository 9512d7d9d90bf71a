/*
 * Declares top-level color constants that AppTheme hands, role by role, to its light and dark
 * Material 3 schemes. Each is a 0xAARRGGBB literal, and every value here starts with FF, so all
 * are fully opaque.
 */
package com.obvivo.printing.ui.theme

import androidx.compose.ui.graphics.Color

// Light theme colors
val lightPrimary = Color(0xFF385099)
/**
 * lightOnPrimary is the color for text and icons drawn on lightPrimary, and each "on" value below
 * plays the same part for its matching role.
 */
val lightOnPrimary = Color(0xFFFFFFFF)
val lightPrimaryContainer = Color(0xFFD9E2FF)
val lightOnPrimaryContainer = Color(0xFF001944)

val lightSecondary = Color(0xFF575E71)
val lightOnSecondary = Color(0xFFFFFFFF)
val lightSecondaryContainer = Color(0xFFDCE2F9)
val lightOnSecondaryContainer = Color(0xFF141B2C)

val lightTertiary = Color(0xFF725572)
val lightOnTertiary = Color(0xFFFFFFFF)
val lightTertiaryContainer = Color(0xFFFDD7FA)
val lightOnTertiaryContainer = Color(0xFF2A132C)

val lightError = Color(0xFFBA1A1A)
val lightErrorContainer = Color(0xFFFFDAD6)
val lightOnError = Color(0xFFFFFFFF)
val lightOnErrorContainer = Color(0xFF410002)

/**
 * lightBackground and lightSurface hold the same value, as do darkBackground and darkSurface.
 */
val lightBackground = Color(0xFFFEFBFF)
val lightOnBackground = Color(0xFF1B1B1F)
val lightSurface = Color(0xFFFEFBFF)
val lightOnSurface = Color(0xFF1B1B1F)
val lightSurfaceVariant = Color(0xFFE1E2EC)
val lightOnSurfaceVariant = Color(0xFF44464F)

val lightOutline = Color(0xFF757780)
val lightInverseOnSurface = Color(0xFFF2F0F4)
val lightInverseSurface = Color(0xFF303034)
/**
 * The palettes refer to each other: lightInversePrimary equals darkPrimary, and darkInversePrimary
 * equals lightSurfaceTint.
 */
val lightInversePrimary = Color(0xFFB0C6FF)
val lightShadow = Color(0xFF000000)
val lightSurfaceTint = Color(0xFF2B5BB3)
val lightOutlineVariant = Color(0xFFC5C6D0)
val lightScrim = Color(0xFF000000)

// Dark theme colors
val darkPrimary = Color(0xFFB0C6FF)
val darkOnPrimary = Color(0xFF002D6E)
val darkPrimaryContainer = Color(0xFF00429A)
/**
 * The dark containers swap roles with the light ones. darkOnPrimaryContainer holds
 * lightPrimaryContainer's value, and the same swap holds for the secondary, tertiary and error
 * containers.
 */
val darkOnPrimaryContainer = Color(0xFFD9E2FF)

val darkSecondary = Color(0xFFBFC6DC)
val darkOnSecondary = Color(0xFF293042)
val darkSecondaryContainer = Color(0xFF404659)
val darkOnSecondaryContainer = Color(0xFFDCE2F9)

val darkTertiary = Color(0xFFDFBBDE)
val darkOnTertiary = Color(0xFF412742)
val darkTertiaryContainer = Color(0xFF593D5A)
val darkOnTertiaryContainer = Color(0xFFFDD7FA)

val darkError = Color(0xFFFFB4AB)
val darkErrorContainer = Color(0xFF93000A)
val darkOnError = Color(0xFF690005)
val darkOnErrorContainer = Color(0xFFFFDAD6)

val darkBackground = Color(0xFF1B1B1F)
val darkOnBackground = Color(0xFFE3E2E6)
val darkSurface = Color(0xFF1B1B1F)
val darkOnSurface = Color(0xFFE3E2E6)
val darkSurfaceVariant = Color(0xFF44464F)
val darkOnSurfaceVariant = Color(0xFFC5C6D0)

val darkOutline = Color(0xFF8F9099)
val darkInverseOnSurface = Color(0xFF1B1B1F)
val darkInverseSurface = Color(0xFFE3E2E6)
val darkInversePrimary = Color(0xFF2B5BB3)
val darkShadow = Color(0xFF000000)
/**
 * darkSurfaceTint equals darkPrimary, while lightSurfaceTint differs from lightPrimary.
 */
val darkSurfaceTint = Color(0xFFB0C6FF)
val darkOutlineVariant = Color(0xFF44464F)
val darkScrim = Color(0xFF000000)

/**
 * seed holds the same value as darkPrimaryContainer.
 */
val seed = Color(0xFF00429A)
