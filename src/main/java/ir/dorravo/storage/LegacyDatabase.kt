package ir.dorravo.storage

import android.content.Context

/**
 * The ids that installs of older SDK versions kept in their own preferences file.
 */
class LegacyDatabase(context: Context) {
    private val prefs = context.getSharedPreferences("metrix_legacy", Context.MODE_PRIVATE)

    val userId: String? get() = prefs.getString("user_id", null)
}
