/*
 * After a successful upload, passes the sent parcel's events and the server response to
 * EventSender.handleSendSuccess. ParcelSender registers it with doAfterSuccess.
 */
package ir.dorravo.event

import io.reactivex.rxjava3.functions.Consumer
import ir.dorravo.network.ResponseModel

internal class SendSuccessConsumer(
    private val owner: EventSender,
    private val sendParcel: StampedParcel
) : Consumer<ResponseModel> {

    override fun accept(response: ResponseModel) {
        owner.handleSendSuccess(sendParcel.events, response)
    }
}
