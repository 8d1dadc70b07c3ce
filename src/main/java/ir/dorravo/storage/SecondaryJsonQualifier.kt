package ir.dorravo.storage

import com.squareup.moshi.JsonQualifier

/**
 * Must be RUNTIME-retained so Moshi can tell it apart from the primary qualifier.
 */
@Retention(AnnotationRetention.RUNTIME)
@JsonQualifier
annotation class SecondaryJsonQualifier
