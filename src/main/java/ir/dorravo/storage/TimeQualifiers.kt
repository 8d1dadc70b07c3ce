package ir.dorravo.storage

import com.squareup.moshi.JsonQualifier

/** A Time read and written as seconds. */
@Retention(AnnotationRetention.RUNTIME)
@JsonQualifier
annotation class Seconds

/** A Time read and written as hours. */
@Retention(AnnotationRetention.RUNTIME)
@JsonQualifier
annotation class Hours

/** A Time read and written as days. */
@Retention(AnnotationRetention.RUNTIME)
@JsonQualifier
annotation class Days
