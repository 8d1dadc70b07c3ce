package ir.dorravo.storage

import android.content.Context

/**
 * The preferences file in which installs of older SDK versions kept their ids.
 */
class LegacyDatabase(context: Context) {
    val prefs = context.getSharedPreferences("metrix_legacy", Context.MODE_PRIVATE)
}
