/*
 * Adds no behavior to MetrixException beyond a distinct type carrying a message.
 */
package ir.dorravo

import ir.dorravo.internal.MetrixException

class MetrixManifestException(message: String) : MetrixException(message)
