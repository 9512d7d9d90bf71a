package com.obvivo.printing.data

import kotlinx.serialization.Serializable

/**
 * How a job reaches the printer: rendered pages, ESC/POS receipt commands or ZPL label commands.
 */
@Serializable
enum class PrintProtocol { PIXEL, ESCPOS, ZPL }
