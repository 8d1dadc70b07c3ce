package ir.dorravo.config

import android.content.Context
import com.jakewharton.rxrelay3.BehaviorRelay
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.functions.Predicate
import javax.inject.Inject

/**
 * Handles Metrix SDK start and initialization process
 */
class MetrixLifecycle @Inject constructor(context: Context) {

    /**
     * Each relay starts at false and replays its latest value, so late subscribers still see the
     * current state.
     */
    val preInitRelay: BehaviorRelay<Boolean> = BehaviorRelay.createDefault(false)
    val readyRelay: BehaviorRelay<Boolean> = BehaviorRelay.createDefault(false)
    val startedRelay: BehaviorRelay<Boolean> = BehaviorRelay.createDefault(false)
    val configUpdateRelay: BehaviorRelay<Boolean> = BehaviorRelay.createDefault(false)
    val idleRelay: BehaviorRelay<Boolean> = BehaviorRelay.createDefault(false)

    /**
     * Returns a completable that is completed only when Metrix pre-initialization
     * routines are run.
     */
    fun awaitPreInit(): Completable = preInitRelay
        .filter(PreInitPredicate)
        .take(1)
        .ignoreElements()
        .observeOn(SchedulerProvider.IO)

    /**
     * Marks Metrix as started
     */
    fun markStarted() {
        startedRelay.accept(true)
    }

    /**
     * Returns a completable that is completed once config has been marked as updated
     */
    fun awaitConfigUpdate(): Completable = configUpdateRelay
        .filter(ConfigUpdatePredicate)
        .take(1)
        .ignoreElements()
        .observeOn(SchedulerProvider.IO)

    /**
     * Marks config as updated
     */
    fun markConfigUpdated() {
        // Once true, every later awaitConfigUpdate completes right after subscribing, because the
        // relay replays true.
        configUpdateRelay.accept(true)
    }

    /**
     * Passes only true, so awaiting skips the initial false default.
     */
    object ConfigUpdatePredicate : Predicate<Boolean> {
        override fun test(t: Boolean): Boolean {
            return t
        }
    }

    /**
     * Same check as ConfigUpdatePredicate, applied to preInitRelay.
     */
    object PreInitPredicate : Predicate<Boolean> {
        override fun test(t: Boolean): Boolean {
            return t
        }
    }
}
