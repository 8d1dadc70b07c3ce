package ir.dorravo.storage

import com.squareup.moshi.JsonQualifier

/**
 * RUNTIME retention is needed so Moshi can see the qualifier by reflection.
 */
@Retention(AnnotationRetention.RUNTIME)
@JsonQualifier
annotation class PrimaryJsonQualifier
