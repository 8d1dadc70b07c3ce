package ir.dorravo.storage.rx

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable
import ir.dorravo.storage.log.Logging

/** A value that may be null, so it can travel through an Rx stream. */
class Optional<T>(val value: T?)

/** A value read off a network response, such as a header. */
typealias ResponseValue = Optional<*>

private val logError: (Throwable) -> Unit = { Logging.error("Utils", "Unhandled error in an Rx stream", it) }

fun <T : Any> Single<T>.subscribeBy(onError: (Throwable) -> Unit = logError, onSuccess: (T) -> Unit = {}): Disposable =
    subscribe(onSuccess, onError)

fun <T : Any> Maybe<T>.subscribeBy(onError: (Throwable) -> Unit = logError, onSuccess: (T) -> Unit = {}): Disposable =
    subscribe(onSuccess, onError)

/** Runs the block once the completable completes. */
fun Completable.with(block: () -> Unit): Disposable = subscribe(block, logError)
