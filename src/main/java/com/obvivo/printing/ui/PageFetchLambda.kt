package com.obvivo.printing.ui

import com.obvivo.printing.repository.PrintSettingsRepository
import io.github.meldatro.a.D

// Loads one page: the offset is derived from the 1-based page number and the page size.
internal suspend fun PrintSettingsRepository.PageFetchLambda(pageInfo: D) =
    querySettings(pageInfo.b(), (pageInfo.c() - 1) * pageInfo.b())
