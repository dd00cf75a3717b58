/*
 * Keeps the IM SDK session in step with the business login: it reads cached credentials from
 * preferences and drives an ImLoginCoordinator through a driver that calls the UI kit's internal
 * login and logout. beginUserLogin must run first, because it stores the app id and clears the
 * recovery block that credentials() checks; logout and onSessionInvalidated set that block again,
 * so later readiness requests fail with -8103. Nearly all work goes through onMain, so the shared
 * counters and latch are changed on the main thread. Results are checked against generations,
 * counters or cancellation so that late callbacks for an older session are dropped.
 */
package com.fentavik.common.im

import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.fentavik.common.bean.AVCallBean
import com.fentavik.common.call.CallDialRequestCoordinator
import com.fentavik.common.call.CallIncomingUiBridge
import com.fentavik.common.customer.CustomerServiceLauncher
import com.fentavik.common.call.CallRuntimeState
import com.fentavik.common.network.BusinessResponseErrorHandler
import com.fentavik.common.network.config.NetWorkConstants
import com.fentavik.common.online.UserOnlineStatusManager
import com.fentavik.common.support.loginInfo
import com.fentavik.common.utils.DemoLog
import com.fentavik.common.utils.FemaleAccostMessageSender
import com.fentavik.common.utils.SpUtils
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMSDKListener
import com.tencent.liteav.AVCallManager
import com.tencent.qcloud.tim.uikit.TUIKitImpl
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack
import com.tencent.qcloud.tim.uikit.config.TUIKitConfigs
import com.tencent.qcloud.tim.uikit.utils.BlacklistInteractionChecker
import java.util.UUID
import kotlin.jvm.JvmStatic

object ImSessionManager {
    /**
     * Handle returned by ensureReady. cancel may come from any thread, so the flag is volatile and
     * the coordinator's cancellation runs on main; attach cancels at once if cancel arrived before
     * the coordinator returned its handle.
     */
    class Request {
        @Volatile private var cancelled = false
        private var cancellation: ImLoginCoordinator.Cancellation? = null
        fun cancel() { cancelled = true; onMain { cancellation?.cancel() } }
        internal val isCancelled: Boolean get() = cancelled
        internal fun attach(value: ImLoginCoordinator.Cancellation) { cancellation = value; if (cancelled) value.cancel() }
    }

    /**
     * Pairs credentials with the coordinator generation at capture time; isSessionCurrent needs
     * both to still match.
     */
    class SessionStamp(internal val credentials: ImLoginCoordinator.Credentials, internal val generation: Long)
    fun interface ReadyCallback { fun onResult(success: Boolean, errorCode: Int) }

    private const val TAG = "ImSession"
    private const val CACHED_APP_ID = "im_credentials_sdk_app_id"
    private const val NOTIFICATION_EPOCH = "im_notification_login_epoch"
    private const val RECOVERY_BLOCKED = "im_session_recovery_blocked"
    /**
     * Latch so only the first invalidation in a session is handled; only beginUserLogin clears it.
     */
    internal var invalidSessionHandled = false
    /**
     * Bumped by each beginUserLogin; logout captures it so a logout result arriving after a newer
     * login is dropped.
     */
    internal var businessLoginGeneration = 0L
    /**
     * Incremented on every successful native login; login() compares it before and after to tell
     * whether its request caused a native login.
     */
    internal var completedNativeLogins = 0L
    internal val handler by lazy { Handler(Looper.getMainLooper()) }

    init {
        // The SDK's session events and ringing invites reach the app through the IM session.
        V2TIMManager.getInstance().addIMSDKListener(object : V2TIMSDKListener() {
            override fun onConnectSuccess() = VendorOfflinePushManager.onConnectionRestored()
            // Kicked-offline and expired-signature events become codes 6208 and 70001, which
            // onSessionInvalidated and errorMessage use to pick their text.
            override fun onKickedOffline() = onSessionInvalidated(6208)
            override fun onUserSigExpired() = onSessionInvalidated(70001)
        })
        // Incoming call invites are wrapped in an AVCallBean and passed to the call UI bridge.
        AVCallManager.getInstance().setIncomingCallHandler { model, invite, room, type -> CallIncomingUiBridge.dispatch(AVCallBean(model, invite, room, type)) }
    }

    /**
     * Built on first use with the SDK driver, a main-looper scheduler, the cached-credentials
     * supplier and the invalidation hook.
     */
    internal val coordinator: ImLoginCoordinator by lazy {
        ImLoginCoordinator(object : ImLoginCoordinator.Driver {
            // Maps the SDK login status (1 = logged in, 2 = logging in) to the coordinator's status codes.
            override fun status() = when (V2TIMManager.getInstance().loginStatus) {
                1 -> 2
                2 -> 1
                else -> 0
            }
            override fun userId() = V2TIMManager.getInstance().loginUser
            override fun login(credentials: ImLoginCoordinator.Credentials, complete: (ImLoginCoordinator.Result) -> Unit) {
                DemoLog.i(TAG, "login start user=${credentials.userId}")
                // A synchronous exception is reported as failure code 6014, which isSessionError
                // counts as a session error.
                try { TUIKitImpl.loginInternal(credentials.userId, credentials.userSig, callbackFor("login", credentials.userId, complete)) }
                catch (_: Exception) { complete(ImLoginCoordinator.Result(false, 6014)) }
            }
            override fun logout(complete: (ImLoginCoordinator.Result) -> Unit) {
                try { TUIKitImpl.logoutInternal(callbackFor("logout", "", complete)) }
                catch (_: Exception) { complete(ImLoginCoordinator.Result(false, 6014)) }
            }
        }, object : ImLoginCoordinator.Scheduler {
            // Actions run on the main looper; the returned cancellation only removes a runnable
            // that has not run yet.
            override fun schedule(delayMs: Long, action: () -> Unit): ImLoginCoordinator.Cancellation {
                val runnable = Runnable { action() }
                handler.postDelayed(runnable, delayMs)
                return ImLoginCoordinator.Cancellation { handler.removeCallbacks(runnable) }
            }
        }, { credentials() }, { code -> onSessionInvalidated(code) })
    }

    /**
     * Results are posted to main. A login success raises completedNativeLogins before completing,
     * so login()'s callback already sees the new count, and offline push is told only after the
     * coordinator has its result.
     */
    internal fun callbackFor(operation: String, userId: String, complete: (ImLoginCoordinator.Result) -> Unit): IUIKitCallBack = object : IUIKitCallBack {
        override fun onSuccess(data: Any?) = onMain {
            if (operation == "login") completedNativeLogins++
            DemoLog.i(TAG, "$operation success user=$userId")
            complete(ImLoginCoordinator.Result(true))
            if (operation == "login") VendorOfflinePushManager.onSessionAvailable()
        }
        override fun onError(module: String?, errCode: Int, errMsg: String?) = onMain {
            DemoLog.e(TAG, "$operation failed user=$userId code=$errCode")
            complete(ImLoginCoordinator.Result(false, errCode))
        }
    }

    /**
     * Null when recovery is blocked, the cached app id is rejected, userId is 0 or less, token or
     * signature is blank, or the stored token differs from loginInfo's; for example userId 0 gives
     * null.
     */
    internal fun credentials(): ImLoginCoordinator.Credentials? {
        if (SpUtils.getBoolean(RECOVERY_BLOCKED, false) || !cachedAppMatches()) return null
        val info = loginInfo
        val token = SpUtils.getString("token", "") ?: ""
        val userSig = SpUtils.getString("imLoginSign", "") ?: ""
        return if (info.userId <= 0 || token.isBlank() || userSig.isBlank() || info.token != token) null
        else ImLoginCoordinator.Credentials(info.userId.toString(), userSig, token)
    }

    /**
     * The decision is left to ImPushPolicy, given the stored app id and the current SDKAPPID.
     */
    @JvmStatic fun cachedAppMatches(): Boolean =
        ImPushPolicy.acceptsCachedApp(SpUtils.getInt(CACHED_APP_ID), NetWorkConstants.SDKAPPID)

    /**
     * Gives "<SDKAPPID>:<userId>:<epoch>"; each beginUserLogin writes a new random epoch, so two
     * logins of the same user get different keys. Null without credentials or a stored epoch.
     */
    fun notificationAccountKey(): String? {
        val credentials = credentials() ?: return null
        return SpUtils.getString(NOTIFICATION_EPOCH, "")?.takeIf { !it.isBlank() }
            ?.let { "${NetWorkConstants.SDKAPPID}:${credentials.userId}:$it" }
    }

    @JvmStatic fun captureSession(): SessionStamp? =
        credentials()?.let { SessionStamp(it, coordinator.generation) }

    /**
     * A null stamp is never current; otherwise the generation and the credentials must both still
     * match.
     */
    @JvmStatic fun isSessionCurrent(stamp: SessionStamp?): Boolean =
        stamp != null && stamp.generation == coordinator.generation && coordinator.isCurrent(stamp.credentials)

    /**
     * The app id and epoch are written and the block cleared before activateSession, so
     * credentials() succeeds for the new session; clearing invalidSessionHandled re-arms
     * invalidation handling.
     */
    @JvmStatic fun beginUserLogin() = onMain {
        OnlineMessageNotifications.resetSession()
        VendorOfflinePushManager.resetSession()
        SpUtils.put(CACHED_APP_ID, NetWorkConstants.SDKAPPID)
        SpUtils.put(NOTIFICATION_EPOCH, UUID.randomUUID().toString())
        UserOnlineStatusManager.resetAccount()
        businessLoginGeneration++
        SpUtils.put(RECOVERY_BLOCKED, false)
        invalidSessionHandled = false
        coordinator.activateSession()
        BlacklistInteractionChecker.resetSession(); CallDialRequestCoordinator.onSessionChanged()
        // The customer service follows the account that has just logged in.
        CustomerServiceLauncher.onAccountChanged()
    }

    /**
     * Returns the request at once. When called on the main thread with no credentials, the
     * callback runs with -8103 before this returns. After cancel, the callback is not called.
     */
    @JvmStatic fun ensureReady(reason: String, callback: ReadyCallback): Request {
        val request = Request()
        onMain {
            if (request.isCancelled) return@onMain
            val credentials = credentials() ?: return@onMain callback.onResult(false, -8103)
            OnlineMessageNotifications.onSessionAvailable()
            request.attach(coordinator.ensureReady(credentials) { result ->
                if (request.isCancelled) return@ensureReady
                if (result.success) VendorOfflinePushManager.onSessionAvailable()
                if (!result.success) DemoLog.e(TAG, "ready failed reason=" + reason
                    + " user=" + credentials.userId
                    + " code=" + result.code)
                callback.onResult(result.success, result.code)
            })
        }
        return request
    }

    /**
     * Only the exact pair held in preferences is accepted; any other pair fails with -8103 without
     * touching the SDK.
     */
    @JvmStatic fun login(userId: String, userSig: String, callback: IUIKitCallBack?) = onMain {
        val credentials = credentials()
        if (credentials == null || credentials.userId != userId || credentials.userSig != userSig) {
            return@onMain callback?.onError(TAG, -8103, errorMessage(-8103)) ?: Unit
        }
        OnlineMessageNotifications.onSessionAvailable()
        val requestedNativeLogins = completedNativeLogins
        coordinator.ensureReady(credentials) { result ->
            if (result.success) {
                // Equal counts mean no native login succeeded during this request, so the call
                // identity is restored for the reused session.
                if (requestedNativeLogins == completedNativeLogins) TUIKitImpl.restoreLoggedInCallIdentity(userId, userSig)
                // Credentials replaced while waiting give -8102 even though readiness succeeded.
                if (coordinator.isCurrent(credentials)) callback?.onSuccess(null) else callback?.onError(TAG, -8102, errorMessage(-8102))
            } else callback?.onError(TAG, result.code, errorMessage(result.code))
        }
    }

    @JvmStatic fun runForCurrentLogin(userId: String, userSig: String, success: Runnable, callback: IUIKitCallBack?) = onMain {
        // Runs the action only if the coordinator still accepts this pair; otherwise reports
        // -8102.
        if (coordinator.acceptsLogin(userId, userSig)) success.run() else callback?.onError(TAG, -8102, errorMessage(-8102))
    }

    /**
     * The block is set before the coordinator logs out, so readiness requests made meanwhile get
     * no credentials.
     */
    @JvmStatic fun logout(callback: IUIKitCallBack?) = onMain {
        OnlineMessageNotifications.resetSession()
        VendorOfflinePushManager.resetSession()
        UserOnlineStatusManager.resetAccount()
        val generation = businessLoginGeneration
        SpUtils.put(RECOVERY_BLOCKED, true)
        FemaleAccostMessageSender.cancelAll()
        CallDialRequestCoordinator.onSessionChanged()
        coordinator.logout { result ->
            if (generation != businessLoginGeneration) return@logout
            if (result.success) callback?.onSuccess(null)
            else callback?.onError(TAG, result.code, errorMessage(result.code))
            CustomerServiceLauncher.onAccountChanged()
        }
        BlacklistInteractionChecker.resetSession()
    }

    /**
     * Code 0 comes from app checks and skips the SDK filter. A nonzero code is ignored when the
     * coordinator cannot take SDK invalidations or the UI kit user differs from the business user;
     * with UI kit user "42", business user 43 and code 6208, nothing happens.
     */
    @JvmStatic fun onSessionInvalidated(code: Int) = onMain {
        if (invalidSessionHandled) return@onMain
        // Snapshot taken first, so the handler receives the account that was active, not one
        // altered by the resets below.
        val businessAccount = loginInfo.copy()
        val activeUserId = TUIKitConfigs.getConfigs().generalConfig?.userId ?: ""
        if (code != 0 && (!coordinator.canHandleSdkInvalidation() ||
                activeUserId.isNotBlank() && activeUserId != businessAccount.userId.toString())
        ) {
            DemoLog.i(TAG, "ignore invalidation from a departing IM session code=$code")
            return@onMain
        }
        invalidSessionHandled = true
        OnlineMessageNotifications.resetSession()
        VendorOfflinePushManager.resetSession()
        UserOnlineStatusManager.resetAccount()
        SpUtils.put(RECOVERY_BLOCKED, true)
        coordinator.invalidate()
        FemaleAccostMessageSender.cancelAll()
        BlacklistInteractionChecker.resetSession(); CallDialRequestCoordinator.onSessionChanged()
        // Code 0 picks one of two texts depending on whether the cached app id still matches; 6208
        // has its own text; every other code gets the expired-account text.
        val message = when (code) {
            0 -> if (cachedAppMatches()) {
                "登录已结束，请重新登录"
            } else "聊天服务已更新，请重新登录"
            6208 -> "您的帐号已在其它终端登录"
            else -> "帐号已过期，请重新登录"
        }
        BusinessResponseErrorHandler.handleInvalidImSession(message, businessAccount.userId, businessAccount.token)
        CustomerServiceLauncher.onAccountChanged()
    }

    /**
     * Splash and login screens are skipped. While blocked, each foreground calls
     * onSessionInvalidated(0), but the latch stops repeats until beginUserLogin.
     */
    @JvmStatic fun onForeground(activity: Activity) {
        if (activity.javaClass.simpleName == "SplashActivity" || activity.javaClass.name.contains(".login.")) return
        if (SpUtils.getBoolean(RECOVERY_BLOCKED, false)) return onSessionInvalidated(0)
        if (!cachedAppMatches() && loginInfo.userId > 0) return onSessionInvalidated(0)
        if (credentials() == null) return
        ensureReady("foreground") { success, code ->
            if (success && CallRuntimeState.snapshot().appForeground) VendorOfflinePushManager.onAppForeground()
            else if (!success) DemoLog.e(TAG, "foreground recovery failed code=$code")
        }
    }

    /**
     * -8103 is worded differently when the cached app id no longer matches, pointing to a service
     * change rather than an expired login.
     */
    @JvmStatic fun errorMessage(code: Int): String = when (code) {
        6206, 70001 -> "聊天登录已失效，请重新登录"
        6208 -> "帐号已在其它终端登录，请重新登录"
        -8102 -> "登录状态已变化，请重新操作"
        -8103 -> if (cachedAppMatches()) {
            "聊天登录已失效，请重新登录"
        } else "聊天服务已更新，请重新登录"
        else -> "聊天服务连接失败，请重试"
    }

    /**
     * Besides SDK codes, this includes 6014 from driver exceptions and the local codes -8101 to
     * -8103.
     */
    @JvmStatic fun isSessionError(code: Int) = code == 6014 ||
        code == 6206 || code == 70001 || code == 6208 ||
        code == -8101 || code == -8102 || code == -8103

    /**
     * Runs inline on the main thread, so callers there act synchronously; from other threads the
     * action is posted.
     */
    internal fun onMain(action: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) action() else handler.post(action)
    }
}
