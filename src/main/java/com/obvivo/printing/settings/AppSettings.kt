package com.obvivo.printing.settings

import com.obvivo.printing.desktop.detectLocale
import com.obvivo.printing.license.LicenseStatus

import io.github.meldatro.copybuilder.KopyBuilder

import java.util.Locale

import kotlinx.a.h
import kotlinx.serialization.Serializable

/**
 * Every field has a default, so stored data missing a key still decodes; locale and trialStartDate
 * defaults are recomputed per new instance.
 */
@Serializable
@KopyBuilder
data class AppSettings(
    val saveDir: String? = null,
    val useGlobal: Boolean = false,
    val autoStart: Boolean = false,
    @Serializable(with = LocaleSerializer::class)
    val locale: Locale = detectLocale(),
    val port: Int = 32276,
    val licenseKey: String? = null,
    val licenseStatus: LicenseStatus = LicenseStatus.UNLICENSED,
    @Serializable(with = kotlinx.a.c.b_2::class)
    val trialStartDate: h = kotlinx.a.a_2.b_2.a(),
)
