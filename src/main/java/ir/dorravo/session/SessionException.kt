/*
 * Session failure carrying its message plus optional key-value context pairs in data.
 */
package ir.dorravo.session

import ir.dorravo.internal.MetrixException

internal class SessionException(
    message: String,
    vararg val data: Pair<String, Any>
) : MetrixException(message)
