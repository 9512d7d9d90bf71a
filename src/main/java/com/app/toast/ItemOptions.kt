package com.app.toast

/** The kind of a toast; it picks the toast's colours and icon. */
enum class ItemOptions { Normal, Success, Info, Warning, Error }
