/*
 * Owns the user's session flow, a persisted list of SessionActivity entries, along with persisted
 * first-session and pause-time values. The constructor wires ActivityTracker's resume and pause
 * relays to their handlers and wires activityPauseRelay to the session-end scheduler and
 * canceller, so tracking starts once an instance exists. Entries are only appended through
 * addNewActivity, and updateActivityDuration only ever changes the last one.
 */
package ir.dorravo.lifecycle

import android.content.Context
import com.jakewharton.rxrelay3.BehaviorRelay
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.CompletableSource
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Function
import ir.dorravo.config.ConfigManager
import ir.dorravo.config.SchedulerProvider
import ir.dorravo.config.subscribeWithDefaults
import ir.dorravo.event.EventSender
import ir.dorravo.session.SessionActivity
import ir.dorravo.session.SessionException
import ir.dorravo.storage.PersistedList
import ir.dorravo.storage.PreferenceStore
import ir.dorravo.storage.Time
import ir.dorravo.storage.log.Logging
import java.util.concurrent.TimeUnit
import javax.inject.Inject

internal class SessionManager @Inject constructor(
    val eventCourier: EventSender,
    internal val metrixConfig: ConfigManager,
    val appLifecycleListener: ActivityTracker,
    val sessionIdProvider: SessionInfo,
    internal val context: Context,
    internal val lastSessionHolder: LastSessionHolder,
    metrixStorage: PreferenceStore
) {
    internal val sessionFlow: PersistedList<SessionActivity> = metrixStorage.getPersistedList(
        "user_session_flow",
        SessionActivity::class.java
    )

    /**
     * This is true until SessionStartTask clears it after the first session start, so the session
     * start event goes out once for as long as the stored preferences last.
     */
    internal var firstSession: Boolean by metrixStorage.booleanPreference("is_first_session", true)
    internal val activityPauseRelay: BehaviorRelay<Boolean> = BehaviorRelay.create()
    internal var activityPauseTime: Time by metrixStorage.objectPreference(
        "activity_pause_time", Time(0, TimeUnit.MILLISECONDS), Time::class.java
    )

    val sessionId: String get() = sessionIdProvider.sessionId

    fun sessionNum(): Int = sessionIdProvider.sessionNumber

    /** Makes sure a session is in place before its id or number is read. */
    fun checkSession() = sessionIdProvider.startNewSession()

    /**
     * concatMapCompletable waits for each handler's Completable to finish before starting the next
     * one, so a pause's duration update cannot interleave with a following resume's change to the
     * same last entry.
     */
    init {
        // Resumes and pauses update the session flow on the cpu thread, in the order they came;
        // a pause schedules the session-end detector and a resume cancels it.
        Observable.merge(
            appLifecycleListener.activityNameRelay.map<Pair<Function<String, CompletableSource>, String>> { ActivityResumeHandler(this) to it },
            appLifecycleListener.pausedActivityRelay.map { ActivityDurationHandler(this) to it }
        ).observeOn(SchedulerProvider.cpuThread())
            .concatMapCompletable { (handler, activityName) -> handler.apply(activityName) }
            .subscribeWithDefaults()
        // Only values passing NegatedBooleanPredicate reach SessionEndDetectorScheduler, and only
        // those passing TruePredicate reach SessionEndDetectorCanceller.
        activityPauseRelay.filter(NegatedBooleanPredicate.instance).onErrorResumeNext(EmptyOnError.instance)
            .subscribe(SessionEndDetectorScheduler(this))
        activityPauseRelay.filter(TruePredicate.instance).onErrorResumeNext(EmptyOnError.instance)
            .subscribe(SessionEndDetectorCanceller(this))
    }

    /**
     * The new entry starts with zero duration and its times set to now, so a later
     * updateActivityDuration measures from this moment.
     */
    internal fun addNewActivity(activityName: String) {
        sessionFlow.add(
            SessionActivity(
                activityName,
                SchedulerProvider.now(),
                SchedulerProvider.now(),
                0
            )
        )
        Logging.logger.debug("Session", "Added a new activity to session", "Session" to sessionFlow)
    }

    /**
     * The empty-flow and wrong-activity checks run when the method is called, and each fails with
     * a SessionException. The update itself runs only when the Completable is subscribed. For
     * example, with startTime at 10,000 ms and now at 13,500 ms, duration grows by 3,500 ms.
     * Repeated resume and pause pairs add up, because SessionStartTask resets startTime on each
     * resume of the same activity. markDirty follows because the entry is changed in place rather
     * than through add.
     */
    fun updateActivityDuration(activityName: String) =
        if (sessionFlow.isEmpty()) Completable.error(
            SessionException(
                "SessionFlow is empty",
                "Activity Name" to activityName
            )
        ) else {
            if (sessionFlow.last().name != activityName) {
                Completable.error(
                    SessionException(
                        "Wrong value as last seen activity in sessionFlow",
                        "Expected Last Seen Activity" to activityName,
                        "Last Activity In Session" to sessionFlow.last().name
                    )
                )
            } else {
                Completable.fromCallable {
                    sessionFlow.last().apply {
                        duration += (SchedulerProvider.now() - sessionFlow.last().startTime)
                            .toMillis()
                    }
                    sessionFlow.markDirty()
                }
            }
        }
}
