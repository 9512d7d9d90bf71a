package com.obvivo.printing.app

/** The state of PrintViewModel: which windows and dialogs are open. */
data class AppStatus(
    val isMainWindowOpened: Boolean = false,
    val isSettingsDialogOpened: Boolean = false,
    val isSelectCashDrawer: Boolean = false,
)
