/*
 * Groups the legacy database and session info into one injectable holder.
 */
package ir.dorravo.config

import ir.dorravo.lifecycle.SessionInfo
import ir.dorravo.storage.LegacyDatabase
import javax.inject.Inject

internal class LegacyDataHolder @Inject constructor(
    val legacyDatabase: LegacyDatabase,
    val sessionIdProvider: SessionInfo
)
