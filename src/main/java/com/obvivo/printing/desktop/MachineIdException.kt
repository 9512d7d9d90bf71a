/*
 * Unchecked exception that computeMachineId throws when no platform source yields an id.
 */
package com.obvivo.printing.desktop

class MachineIdException(message: String) : RuntimeException(message)
