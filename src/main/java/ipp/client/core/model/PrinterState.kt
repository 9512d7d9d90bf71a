package ipp.client.core.model

/** IPP printer-state (RFC 8011 5.4.11): 3 idle, 4 processing, 5 stopped. */
enum class PrinterState(val code: Int) {
    Idle(3),
    Processing(4),
    Stopped(5);

    companion object {
        fun of(code: Int): PrinterState = entries.firstOrNull { it.code == code } ?: Stopped
    }
}
