package ir.dorravo.storage

import com.squareup.moshi.JsonQualifier

/**
 * A Time read and written as milliseconds. RUNTIME retention is needed so Moshi can see the
 * qualifier by reflection.
 */
@Retention(AnnotationRetention.RUNTIME)
@JsonQualifier
annotation class Millis
