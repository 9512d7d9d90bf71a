package com.obvivo.printing.app

/** The state of PrintViewModel: which windows and dialogs are open (the main window at start). */
data class AppStatus(
    val isMainWindowOpened: Boolean = true,
    val isSettingsDialogOpened: Boolean = false,
    val isSelectCashDrawer: Boolean = false,
)
