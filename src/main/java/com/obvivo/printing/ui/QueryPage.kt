package com.obvivo.printing.ui

import com.obvivo.printing.repository.PrintSettingsRepository
import io.github.meldatro.table.PageState

// Loads one page: the offset is derived from the 1-based page number and the page size.
internal fun PrintSettingsRepository.queryPage(pageInfo: PageState) =
    querySettings(offset = (pageInfo.currentPage() - 1) * pageInfo.pageSize(), limit = pageInfo.pageSize())
