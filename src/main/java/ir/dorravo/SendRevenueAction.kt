/*
 * Builds a revenue message and queues it on the event sender's post office. It reads the component
 * from AppInfo at run time and logs an error when none exists. Unlike the other actions it builds
 * the message itself, filling in the id, session data and time.
 */
package ir.dorravo

import android.util.Log
import ir.dorravo.config.AppInfo
import ir.dorravo.config.SchedulerProvider
import ir.dorravo.di.MetrixComponent
import ir.dorravo.internal.MetrixException
import ir.dorravo.messaging.EventType
import ir.dorravo.messaging.Revenue
import ir.dorravo.messaging.RevenueCurrency
import ir.dorravo.messaging.SendPriority
import ir.dorravo.storage.IdGenerator
import ir.dorravo.storage.log.Logging

internal class SendRevenueAction(private val slug: String, private val revenue: Double, private val currency: RevenueCurrency, private val orderId: String?) : () -> Unit {
    override fun invoke() {
        val errorMessage = "Unable to send new revenue"
        val component: MetrixComponent? = AppInfo.metrixComponent
        if (component == null) {
            Log.e(
                "Metrix", errorMessage,
                MetrixException("Unable to obtain the Metrix component. This probably means Metrix initialization has failed.")
            )
        }
        if (component != null) {
            val eventSender = component.eventSender
            // Logs every input before queueing, including a null orderId.
            Logging.ErrorLogger.info(
                "Event", "New revenue received",
                "Slug" to slug,
                "Revenue" to revenue,
                "Currency" to currency,
                "OrderId" to orderId
            )
            // Takes the session id and number from the sender's session provider at run time and
            // the time from SchedulerProvider.now(). The id comes from IdGenerator.generateId(12)
            // and the priority is WHENEVER. Revenue gets orderId before currency, the reverse of
            // this action's constructor, so the order must stay matched to Revenue.
            eventSender.postOffice.enqueue(
                Revenue(
                    EventType.REVENUE,
                    IdGenerator.generateId(12),
                    eventSender.sessionIdProvider.sessionId,
                    eventSender.sessionIdProvider.sessionNumber,
                    SchedulerProvider.now(),
                    SendPriority.WHENEVER,
                    slug,
                    revenue,
                    orderId,
                    currency
                )
            )
        }
    }
}
