package com.obvivo.printing.di

/**
 * Used for a scope
 */
object PrintScope
