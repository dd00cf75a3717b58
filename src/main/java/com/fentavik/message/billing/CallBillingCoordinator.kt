/*
 * Keeps the elapsed time of one call at a time and pushes snapshots of it to weakly held UI
 * listeners on the main thread. startOrAttach binds a call and its config, registers this object
 * as the call's listener on the main thread, and starts a one-second ticker on its own
 * HandlerThread. Each tick recomputes elapsed seconds from the call's connected timestamp, may
 * fire a once-per-minute video check, and publishes a new snapshot. The config object works as a
 * session token: every posted block compares it by identity and does nothing once stopInternal has
 * cleared or replaced it. Call end, room exit and errors all go through stopForCall, which tears
 * everything down on the monitor thread.
 */
package com.fentavik.message.billing

import android.content.Context
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.SystemClock
import com.fentavik.common.utils.DemoLog
import com.fentavik.message.api.MessageApi
import com.tencent.liteav.model.CallForegroundService
import com.tencent.liteav.model.ITRTCAVCall
import com.tencent.liteav.model.TRTCAVCallListener
import com.tencent.qcloud.tuikit.TUICommonDefine
import java.lang.ref.WeakReference
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * 通话计费协调者。
 *
 * 负责按会话维护端侧通话计时，并把 [UiState] 快照通过主线程派发给 UI 层订阅者：
 *   - [startOrAttach] / [attach] / [detach]：启动或重连一次通话，管理 UI 订阅；
 *   - [stopForCall]：按 callId / 会话 id 终止计时；
 *   - [currentState]：读取最新 UI 状态快照。
 *
 * 线程模型：
 *   - [UiState] 通过 `@Volatile snapshot` 发布；
 *   - 端侧计时在 [ticker] 内推进（1Hz，独立 HandlerThread）；
 *   - UI 回调统一 post 到主线程。
 */
class CallBillingCoordinator(
    private val appContext: Context,
    private val service: MessageApi,
) : TRTCAVCallListener {

    // ---------------------------------------------------------------------
    // 类型定义
    // ---------------------------------------------------------------------

    /**
     * 提供给 UI 层订阅的 UI 侧状态快照。
     */
    data class UiState(
        val sessionId: String = "",

        /** 已通话秒数（端侧驱动） */
        val elapsedSeconds: Int = 0,
        val cardCount: Int = 0,
        val noHaveMinute: Boolean = false,
        val endCallSecond: Int = 0,
        val feeUserId: Int = 0,
        val usedSweetCard: Boolean = false,
        val sweetCardEndSecond: Int = 0,
        val rechargeVerificationPending: Boolean = false,
    )

    /**
     * UI 层回调接口。
     */
    interface UiListener {
        /**
         * Runs on the main thread and reads snapshot when the post runs, not when it was queued,
         * so a listener may receive a newer state than the one that triggered the post.
         */
        fun onBillingStateChanged(state: UiState)
        fun onBillingTerminated(expectedSessionId: String?)

        /** 视频通话中每分钟的视频校验时间点到达时触发。 */
        fun onVideoCheckSucceeded()
    }

    /**
     * 单次通话启动参数，由 UI 层构造后交给 [startOrAttach]。
     */
    data class Config(
        val callId: String,
        val roomId: Int,
        val localUserId: Int,
        val remoteUserId: Int,
        val localSex: Int,
        val callRole: Int,
        val roomType: Int,
        val mediaType: Int,
        val preferential: Boolean,
        val initialCardCount: Int,
        val sweetCardDiscount: Int,
    )

    /**
     * Ties a listener to the config it attached under. notifyListeners only calls subscriptions
     * whose owner is the current config by identity, so subscriptions from an earlier call go
     * quiet without being removed. The weak reference lets a UI component be collected without
     * calling detach.
     */
    private data class UiSubscription(
        val owner: Config,
        val listener: WeakReference<UiListener>,
    )

    // ---------------------------------------------------------------------
    // 内部状态
    // ---------------------------------------------------------------------

    /** 通话接通时的 elapsedRealtime 基准，用于计算已通话秒数。 */
    private var callStartElapsedRealtime: Long = 0L

    /**
     * Identity of this object marks the current session, and null means no call is bound. attach,
     * stopForCall and the TRTC callbacks read it without taking the lock.
     */
    @Volatile
    private var config: Config? = null

    /** 端侧秒计时器。 */
    private var elapsedSeconds: Int = 0

    /** 独立监控线程的 Handler。 */
    private var monitorHandler: Handler? = null

    /** 独立监控线程（1Hz），承载计时逻辑。懒初始化，stopInternal 后置空。 */
    private var monitorThread: HandlerThread? = null

    /** 1Hz ticker，在 monitorHandler 上定时运行，驱动 tick()。 */
    private var ticker: Runnable? = null

    @Volatile
    private var trtcCall: ITRTCAVCall? = null

    /** 主线程 Handler，用于将 UI 状态 post 给 UI 线程。 */
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * 协程作用域，用 [SupervisorJob] 保证单个子协程失败不扩散；
     * [Dispatchers.IO] 承载网络请求。
     */
    private val requestScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /** UI 层订阅者集合，用 [mainHandler] post 将通知派发主线程。CopyOnWriteArrayList 允许多线程并发读写。 */
    private val listeners = CopyOnWriteArrayList<UiSubscription>()

    /**
     * Always replaced as a whole and never changed in place, so currentState on any thread sees
     * one complete UiState.
     */
    @Volatile
    private var snapshot: UiState = UiState()

    /** 按 callId 或 roomId/本地 uid/远端 uid 生成的会话标识，供外部幂等判定。 */
    private var sessionId: String = ""

    /** 最近一次触发视频校验回调的通话分钟数。 */
    private var lastVideoCheckMinute: Int = -1

    /** 已发起房间计时请求的会话 id，避免同一会话重复请求。 */
    private var roomTimeRequestSession: String = ""

    // ---------------------------------------------------------------------
    // 注册入口
    // ---------------------------------------------------------------------

    // 启动或重连一次通话。
    //
    // 同一会话的第二次调用被视为"重连"：保留计时状态，仅重新绑定 TRTC 回调。
    // callId 为空时以 roomId/本地 uid/远端 uid 拼接兜底。
    @Synchronized
    fun startOrAttach(
        call: ITRTCAVCall,
        newConfig: Config,
    ) {
        // Example: a blank callId with roomId 42, local 7 and remote 9 gives the session id
        // "42:7:9".
        val nextSessionId = newConfig.callId.ifBlank {
            "${newConfig.roomId}:${newConfig.localUserId}:${newConfig.remoteUserId}"
        }
        // Reconnect path: elapsedSeconds, lastVideoCheckMinute and roomTimeRequestSession are
        // kept, and ensureTicker does nothing if a ticker is already running.
        if (this.sessionId == nextSessionId && this.config != null) {
            trtcCall = call
            ensureListener(call)
            ensureTicker()
            publishState()
            return
        }
        // Clears the previous session, including its ticker, so ensureTicker below builds a new
        // one bound to the new config. The foreground service is left running because a call is
        // starting.
        stopInternal(removeTrtcListener = true, stopForegroundService = false)
        this.config = newConfig
        this.sessionId = nextSessionId
        trtcCall = call
        // Can be 0 if the call has not connected yet; currentElapsedSeconds then returns 0 until
        // the call reports a timestamp.
        callStartElapsedRealtime = call.callConnectedElapsedRealtime
        elapsedSeconds = currentElapsedSeconds(call)
        // -1 lets the check in minute 0 fire.
        lastVideoCheckMinute = -1
        ensureListener(call)
        ensureTicker()
        publishState()
    }

    fun attach(listener: UiListener) {
        // Detaching first means attaching the same listener twice leaves a single subscription.
        detach(listener)
        val owner = config ?: return
        listeners += UiSubscription(owner, WeakReference(listener))
        // Sends the current state right away, but only if the session the listener joined is still
        // current when the post runs.
        mainHandler.post {
            if (this.config === owner) {
                listener.onBillingStateChanged(snapshot)
            }
        }
    }

    /** 解绑 UI 侧监听回调，同时清理已被回收的弱引用。 */
    fun detach(listener: UiListener) {
        // Matches the listener by identity and drops dead weak references in the same pass.
        listeners.removeAll { sub -> sub.listener.get() == null || sub.listener.get() === listener }
    }

    /** 获取当前 UI 侧最新状态。 */
    fun currentState(): UiState = snapshot

    // ---------------------------------------------------------------------
    // 充值验证回调入口
    // ---------------------------------------------------------------------

    /** 当前为空实现。 */
    fun markRechargeVerificationPending(expectedCallId: String = config?.callId ?: "") {
    }

    /** 当前为空实现。 */
    fun confirmRecharge(localUserId: Int, expectedCallId: String = config?.callId ?: "") {
    }

    /**
     * Sends requestGetCallRoomTime at most once per session id. The marker is set before the
     * launch, so a failed request is only logged and is not sent again until stopInternal clears
     * the marker. A roomId of zero or below skips the request.
     */
    @Synchronized
    fun ensureCallRoomTimeInitialized() {
        val cfg = config ?: return
        val currentSessionId = sessionId
        if (currentSessionId.isBlank() ||
            roomTimeRequestSession == currentSessionId ||
            cfg.roomId <= 0
        ) {
            return
        }
        roomTimeRequestSession = currentSessionId
        requestScope.launch {
            runCatching {
                service.requestGetCallRoomTime(cfg.roomId.toString())
            }.onFailure { throwable ->
                DemoLog.e("FreeCallSession", "room start recording failed: ${throwable.javaClass.simpleName}")
            }
        }
    }

    // ---------------------------------------------------------------------
    // 结束通话
    // ---------------------------------------------------------------------

    /** 仅当 callId 与当前通话的 callId 或会话 id 一致时终止计时并关闭前台服务。 */
    fun stopForCall(callId: String) {
        if (callId.isBlank()) return
        val owner = config ?: return
        // Runs under the lock on the monitor thread. Checking config by identity stops a request
        // queued for an old call from ending a newer one. Matching either callId or sessionId lets
        // the composite fallback id work too.
        postToMonitor {
            if (config === owner && (owner.callId == callId || sessionId == callId)) {
                stopInternal(removeTrtcListener = true, stopForegroundService = true)
            }
        }
    }

    private fun ensureListener(call: ITRTCAVCall) {
        // Re-registers on the main thread. The identity check skips this if a different call has
        // been bound since the post was queued.
        mainHandler.post {
            if (this.trtcCall === call) {
                call.removeListener(this)
                call.addListener(this)
            }
        }
    }

    /**
     * Needs a bound config and a non-blank session, and does nothing while a ticker exists. The
     * thread is created lazily, and a new one is made after stopInternal nulls the old one.
     */
    @Synchronized
    private fun ensureTicker() {
        val cfg = config ?: return
        val currentSessionId = sessionId
        if (currentSessionId.isBlank()) return
        if (ticker != null) return
        // 懒初始化 Monitor 线程和 Handler（计时器专用）
        if (monitorThread == null) {
            monitorThread = HandlerThread("free-call-session").also { it.start() }
            monitorHandler = Handler(monitorThread!!.looper)
        }
        val currentHandler = monitorHandler ?: return
        // The ticker gets a still-current check, the tick action and a one-second reschedule. The
        // check fails once stopInternal nulls ticker or replaces config, session or handler, so a
        // stale task stops itself.
        ticker = CallBillingTicker(
            this,
            // 会话仍为当前会话时 ticker 才继续运行
            { task: Runnable ->
                ticker === task &&
                    config === cfg &&
                    sessionId == currentSessionId &&
                    monitorHandler === currentHandler
            },
            { tick() },
            { next: Runnable -> currentHandler.postDelayed(next, 1000L) },
        )
        // The first tick comes one second after the start.
        currentHandler.postDelayed(ticker!!, 1000L)
    }

    /**
     * 通话计时器每秒回调。
     *
     * 更新已通话秒数；视频通话中每分钟在固定秒数（callRole 为 2 时第 5 秒，否则第 7 秒）触发一次视频校验回调。
     */
    private fun tick() {
        val cfg = config ?: return
        val call = trtcCall ?: return
        elapsedSeconds = currentElapsedSeconds(call)
        // Example: callRole 2 at 125 seconds gives checkSecond 5, and 125 % 60 == 5 in minute 2,
        // so the check fires once and stores 2 in lastVideoCheckMinute.
        val checkSecond = if (cfg.callRole == 2) 5 else 7
        val minute = elapsedSeconds / 60
        // mediaType, roomType and the call's connection state must all equal 2. The minute guard
        // keeps a repeated second within the same minute from firing twice.
        if (cfg.mediaType == 2 &&
            cfg.roomType == 2 &&
            call.callConnectionState == 2 &&
            elapsedSeconds % 60 == checkSecond &&
            minute != lastVideoCheckMinute
        ) {
            lastVideoCheckMinute = minute
            mainHandler.post {
                if (this.config === cfg) {
                    notifyListeners { it.onVideoCheckSucceeded() }
                }
            }
        }
        publishState()
    }

    /**
     * Takes the call's connected timestamp as the base whenever it is positive. Example: base
     * 10000 ms and now 75500 ms gives 65 seconds, and a clock reading behind the base gives 0.
     */
    private fun currentElapsedSeconds(call: ITRTCAVCall): Int {
        if (call.callConnectedElapsedRealtime > 0L) {
            callStartElapsedRealtime = call.callConnectedElapsedRealtime
        }
        if (callStartElapsedRealtime <= 0L) {
            return 0
        }
        return ((SystemClock.elapsedRealtime() - callStartElapsedRealtime) / 1000L).toInt().coerceAtLeast(0)
    }

    /**
     * 构建新的 [UiState] 快照并在主线程通知当前通话的订阅者。
     */
    private fun publishState() {
        val cfg = config ?: return
        // Written before the post so that currentState sees the new value at once, even before the
        // main thread runs.
        snapshot = UiState(
            sessionId = sessionId,
            elapsedSeconds = elapsedSeconds,
        )
        mainHandler.post {
            if (this.config === cfg) {
                notifyListeners { it.onBillingStateChanged(snapshot) }
            }
        }
    }

    /** 先清理悬空弱引用，再按 owner 过滤当前通话的监听器并逐个回调。 */
    private inline fun notifyListeners(block: (UiListener) -> Unit) {
        // Runs on the main thread in every use here and returns without calling anyone when no
        // call is bound.
        val cfg = config ?: return
        listeners.removeAll { it.listener.get() == null }
        for (subscription in listeners) {
            if (subscription.owner === cfg) {
                subscription.listener.get()?.let(block)
            }
        }
    }

    /** 在 Monitor 线程（未创建时为主线程）上加锁执行 block；已在该线程时直接执行。 */
    private fun postToMonitor(block: () -> Unit) {
        // Uses the main handler when no monitor thread exists. The block runs inline if already on
        // that looper and otherwise is posted. Either way it holds the same lock as the
        // @Synchronized methods.
        val handler = monitorHandler ?: mainHandler
        val runnable = Runnable { synchronized(this@CallBillingCoordinator) { block() } }
        if (Looper.myLooper() == handler.looper) {
            runnable.run()
        } else {
            handler.post(runnable)
        }
    }

    /**
     * 清理计费内部状态。
     *
     * @param removeTrtcListener 是否在主线程移除 TRTC 回调
     * @param stopForegroundService 是否关闭通话前台服务
     */
    @Synchronized
    private fun stopInternal(
        removeTrtcListener: Boolean,
        stopForegroundService: Boolean,
    ) {
        // Captured before clearing so the main-thread post below can still remove this coordinator
        // from the old call.
        val previousTrtcCall = trtcCall
        // 清理计时 ticker 任务
        ticker?.let { monitorHandler?.removeCallbacks(it) }
        ticker = null
        // 退出 Monitor 线程
        monitorThread?.quitSafely()
        monitorThread = null
        monitorHandler = null
        config = null
        trtcCall = null
        sessionId = ""
        roomTimeRequestSession = ""
        snapshot = UiState()
        // 在主线程移除 TRTC listener；若已重新绑定同一通话则保留。
        if (removeTrtcListener) {
            mainHandler.post {
                // Removes the listener when no call has been bound again, or when a different call
                // object has taken over. It is kept if the same call was bound again before this
                // post ran.
                if (this.config == null || this.trtcCall !== previousTrtcCall) {
                    previousTrtcCall?.removeListener(this@CallBillingCoordinator)
                }
            }
        }
        if (stopForegroundService) {
            // Only stopForCall passes true here, so replacing a session in startOrAttach keeps the
            // service running.
            CallForegroundService.stopCurrent(appContext)
        }
    }

    // ---------------------------------------------------------------------
    // TRTCAVCallListener 监听
    // ---------------------------------------------------------------------

    override fun onCallConnectionStateChanged(state: Int, userId: String?) {
        val owner = config ?: return
        // A connection change may bring the first connected timestamp, so elapsed time is
        // recomputed and the ticker is started if it is not yet running.
        postToMonitor {
            if (config !== owner) return@postToMonitor
            trtcCall?.let { elapsedSeconds = currentElapsedSeconds(it) }
            ensureTicker()
            publishState()
        }
    }

    override fun onCallEnd() {
        // Passes the current sessionId, which stopForCall always matches. If no call is bound, the
        // blank id makes stopForCall return immediately.
        stopForCall(sessionId)
    }

    override fun onExitRoom() {
        stopForCall(sessionId)
    }

    override fun onError(code: Int, msg: String?) {
        stopForCall(sessionId)
    }

    /**
     * The remaining callbacks are ignored. In this class only connection state, end, exit and
     * error drive the billing lifecycle.
     */
    override fun onCallingCancel() {}

    override fun onCallingTimeout() {}

    override fun onGroupCallInviteeListUpdate(userIdList: List<String>?) {}

    override fun onInvited(sponsor: String?, userIdList: List<String>?, isFromGroup: Boolean, callType: Int) {}

    override fun onInviteeAccepted(inviteID: String?, invitee: String?, data: String?) {}

    override fun onLineBusy(userId: String?) {}

    override fun onNoResp(userId: String?) {}

    override fun onRecvCustomCmdMsg(userId: String?, cmdID: Int, seq: Int, message: ByteArray?) {}

    override fun onReject(userId: String?) {}

    override fun onUserAudioAvailable(userId: String?, isVideoAvailable: Boolean) {}

    override fun onUserEnter(userId: String?) {}

    override fun onUserLeave(userId: String?) {}

    override fun onUserNetworkQualityChanged(networkQualityList: List<TUICommonDefine.NetworkQualityInfo>?) {}

    override fun onUserVideoAvailable(userId: String?, isVideoAvailable: Boolean) {}

    override fun onUserVoiceVolume(volumeMap: Map<String, Int>?) {}
}
