package com.fentavik.message.ui.call

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.fentavik.common.api.CommonApi
import com.fentavik.common.call.CallIncomingRoomPolicy
import com.fentavik.common.network.RetrofitManager
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * Looks up the room of one incoming invitation before it is accepted. Only the last requested
 * identity counts: a result for an earlier one is dropped.
 */
class CallIncomingRoomInfoGate {

    enum class Status { IDLE, LOADING, READY, FAILED }

    data class Identity(
        val callId: String,
        val roomId: Int,
        val selfUserId: Int,
        val peerUserId: String,
        val callType: Int
    )

    /** roomType is set only for READY, and only when the response matched the invitation. */
    data class State(
        val identity: Identity?,
        val status: Status,
        val roomType: Int? = null
    )

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    private val mutableState = MutableLiveData(State(null, Status.IDLE))
    private var job: Job? = null

    val state: LiveData<State> get() = mutableState

    fun roomType(callId: String): Int? =
        mutableState.value?.takeIf { it.identity?.callId == callId && it.status == Status.READY }?.roomType

    /** A room already known, for example from the incoming filter, is taken as READY at once. */
    fun seed(identity: Identity, roomType: Int) {
        job?.cancel()
        mutableState.value = State(identity, Status.READY, roomType)
    }

    /**
     * A READY result or a running lookup for the same identity is kept. A FAILED one is looked up
     * again only when retryFailed is set, as it is for a tap on accept.
     */
    fun request(identity: Identity, retryFailed: Boolean) {
        val current = mutableState.value
        if (current?.identity == identity && (current.status == Status.READY ||
                current.status == Status.LOADING ||
                (current.status == Status.FAILED && !retryFailed))
        ) {
            return
        }
        job?.cancel()
        mutableState.value = State(identity, Status.LOADING)
        job = scope.launch {
            val roomType = try {
                val response = RetrofitManager.getService(CommonApi::class.java)
                    .getAvOrderInfo(identity.roomId)
                val room = if (response.isSuccess()) response.getResult() else null
                room?.let {
                    CallIncomingRoomPolicy.validatedRoomType(
                        selfUserId = identity.selfUserId,
                        peerUserId = identity.peerUserId,
                        roomId = identity.roomId,
                        callType = identity.callType,
                        status = it.status,
                        rawRoomType = it.roomType,
                        responseRoomId = it.roomId,
                        createUserId = it.createUserId,
                        destUserId = it.destUserId
                    )
                }
            } catch (error: CancellationException) {
                throw error
            } catch (error: Exception) {
                null
            }
            if (mutableState.value?.identity != identity) return@launch
            mutableState.value = if (roomType != null) {
                State(identity, Status.READY, roomType)
            } else {
                State(identity, Status.FAILED)
            }
        }
    }

    fun reset() {
        job?.cancel()
        job = null
        mutableState.value = State(null, Status.IDLE)
    }
}
