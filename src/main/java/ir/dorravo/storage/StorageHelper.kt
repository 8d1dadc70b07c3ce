package ir.dorravo.storage

import android.content.Context
import javax.inject.Inject

/** Holds the context storage details are read from. */
internal class StorageHelper @Inject constructor(val context: Context)
