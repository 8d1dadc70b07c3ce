package ir.dorravo.storage

import com.squareup.moshi.JsonQualifier

/**
 * A Time read and written as minutes. Must be RUNTIME-retained so Moshi can tell it apart from
 * the milliseconds qualifier.
 */
@Retention(AnnotationRetention.RUNTIME)
@JsonQualifier
annotation class Minutes
