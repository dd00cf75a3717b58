/*
 * Opens an embedded Qiyu (Unicorn) customer-service chat for the signed-in user or for an account
 * appeal, and keeps the SDK's pages tied to the account that opened them. configure must succeed
 * first: it sets the SDK options and a notification filter, and in the main process it records
 * each SDK activity with the account current at its creation. Pages whose session is not ready for
 * that account are finished. onAccountChanged syncs the session and closes SDK pages when the
 * session switches. openInternal checks its preconditions, prepares the session within 30 seconds,
 * then opens the chat, releasing an appeal account whenever the page is not opened.
 */
package com.fentavik.common.customer

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.util.Log
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.blankj.utilcode.util.ProcessUtils
import com.fentavik.common.R
import com.fentavik.common.bean.PunishBean
import com.fentavik.common.support.loginInfo
import com.fentavik.common.utils.SpUtils
import com.fentavik.common.utils.ToastUtil
import com.fentavik.common.widget.LoadingDialog
import com.qiyukf.nimlib.sdk.StatusBarNotificationConfig
import com.qiyukf.nimlib.sdk.StatusBarNotificationFilter
import com.qiyukf.nimlib.sdk.msg.constant.NotificationExtraTypeEnum
import com.qiyukf.unicorn.api.ConsultSource
import com.qiyukf.unicorn.api.Unicorn
import com.qiyukf.unicorn.api.YSFOptions
import java.util.WeakHashMap
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout

object CustomerServiceLauncher {
  private const val TAG = "CustomerService"
  private const val APP_KEY = "YOUR_QIYU_APP_KEY"
  /**
   * SupervisorJob keeps one failed open or sync from cancelling the scope for later launches.
   */
  private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
  /**
   * The client receives notificationAccount::set so it can publish which account notifications
   * belong to. The current-account supplier is a function reference, so it is re-read on every
   * use.
   */
  private val session by lazy {
    CustomerServiceSession(
      scope,
      QiyuCustomerServiceClient(notificationAccount::set),
      ::currentAccount
    )
  }
  private val access by lazy {
    CustomerServiceAccess(
      { SpUtils.getBoolean("USER_AUTHORIZE") },
      ::authenticatedAccount
    )
  }

  /**
   * Weak keys let destroyed activities drop out if they are collected before onActivityDestroyed.
   * The value is the account at creation and may be null.
   */
  private val sdkActivities = WeakHashMap<Activity, CustomerServiceAccount?>()
  /**
   * Linked set keeps call order and ignores re-adding the same lambda instance; removal needs that
   * same instance.
   */
  private val pageEnterListeners = linkedSetOf<() -> Unit>()
  private val notificationAccount = AtomicReference<CustomerServiceAccount?>(null)
  private var application: Application? = null
  private var configured = false
  /**
   * Last account seen by onAccountChanged, compared against the new one to detect a session
   * switch.
   */
  private var observedAccount: CustomerServiceAccount? = null
  /**
   * In-flight open job; while it is active, further open requests are refused.
   */
  private var opening: Job? = null

  /**
   * The SDK's separate process is named after the package with a ":core" suffix, for example
   * "com.example:core".
   */
  fun isSdkProcess(context: Context): Boolean =
    ProcessUtils.getCurrentProcessName() == "${context.packageName}:core"

  fun isCustomerServicePage(activity: Activity?): Boolean =
    activity is CustomerServiceNotificationActivity ||
      activity?.javaClass?.name?.startsWith("com.qiyukf.") == true

  fun addPageEnterListener(listener: () -> Unit) {
    pageEnterListeners += listener
  }

  fun removePageEnterListener(listener: () -> Unit) {
    pageEnterListeners -= listener
  }

  internal fun notifyPageEntered(activity: Activity) {
    if (isCustomerServicePage(activity)) {
      // Iterates a copy, so a listener may remove itself without a
      // ConcurrentModificationException.
      pageEnterListeners.toList().forEach { it() }
    }
  }

  fun configure(app: Application) {
    // Only a successful configuration sticks; after a failure, configured stays false and a later
    // call retries.
    if (configured) return
    application = app

    val options = YSFOptions().apply {
      logSwitch = false
      autoTrackUser = false
      disableAwake = true
      isUseSAF = true
      isPullMessageFromServer = true
      statusBarNotificationConfig = StatusBarNotificationConfig().apply {
        notificationSmallIconId = R.mipmap.logo_s
        notificationEntrance = CustomerServiceNotificationActivity::class.java
        notificationExtraType = NotificationExtraTypeEnum.MESSAGE
        titleOnlyShowAppName = true
        showBadge = false
        // Only notify for the session that belongs to the current account.
        notificationFilter = StatusBarNotificationFilter { _ ->
          val guardedAccount = notificationAccount.get()
          // A null published account means DENY, so no banner appears until the client has set
          // one.
          if (guardedAccount?.sameSession(currentAccount()) == true) {
            StatusBarNotificationFilter.FilterPolicy.DEFAULT
          } else {
            StatusBarNotificationFilter.FilterPolicy.DENY
          }
        }
      }
    }

    // Both ordinary exceptions and LinkageError from missing SDK classes leave configured false
    // instead of crashing.
    configured = try {
      Unicorn.config(app, APP_KEY, options, QiyuImageLoader(app))
    } catch (exception: Exception) {
      Log.w(TAG, "客服基础配置失败", exception)
      false
    } catch (exception: LinkageError) {
      Log.w(TAG, "客服组件不可用", exception)
      false
    }

    // Lifecycle tracking is registered only in the main process and only after the SDK accepted
    // its configuration.
    if (ProcessUtils.isMainProcess() && configured) {
      app.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
          notifyPageEntered(activity)
          if (activity.javaClass.name.startsWith("com.qiyukf.")) {
            val account = currentAccount()
            sdkActivities[activity] = account
            // A page created while the session is not ready for its account is closed at once.
            if (!session.isReady(account)) activity.finish()
          }
        }

        override fun onActivityStarted(activity: Activity) = Unit

        override fun onActivityResumed(activity: Activity) {
          notifyPageEntered(activity)
          // Rechecks on resume with the account recorded at creation, because the session may have
          // changed while the page was in the background.
          if (sdkActivities.containsKey(activity) && !session.isReady(sdkActivities[activity])) {
            activity.finish()
          }
        }

        override fun onActivityPaused(activity: Activity) = Unit

        override fun onActivityStopped(activity: Activity) = Unit

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit

        override fun onActivityDestroyed(activity: Activity) {
          val account = sdkActivities.remove(activity)
          // Releases an appeal only for a guest account, not during rotation, and only when no
          // remaining SDK page shares the session. With two chat pages for one appeal, the first
          // destroy keeps it and the second releases it.
          if (
            account?.isGuest == true &&
            !activity.isChangingConfigurations &&
            sdkActivities.values.none(account::sameSession)
          ) {
            finishAppeal(account)
          }
        }
      })
    }
  }

  fun onAccountChanged() {
    if (!configured || !ProcessUtils.isMainProcess()) return
    scope.launch {
      val current = currentAccount()
      observedAccount?.let { previous ->
        if (!previous.sameSession(current)) {
          // A different session cancels any pending open and closes every SDK page. On the first
          // call observedAccount is null, so nothing is closed.
          opening?.cancel()
          sdkActivities.keys.toList().forEach(Activity::finish)
        }
      }
      observedAccount = current
      try {
        session.synchronize(current).await()
      } catch (exception: CancellationException) {
        throw exception
      } catch (exception: Exception) {
        Log.w(TAG, "客服账号同步失败", exception)
      }
    }
  }

  fun open(activity: Activity, sourceTitle: String = "在线客服", onFinished: () -> Unit = {}) {
    openInternal(activity, sourceTitle, punishment = null, onFinished = onFinished)
  }

  fun openAppeal(activity: Activity, punishment: PunishBean) {
    openInternal(activity, "账号申诉", punishment, onFinished = {})
  }

  private fun openInternal(
    activity: Activity,
    sourceTitle: String,
    punishment: PunishBean?,
    onFinished: () -> Unit
  ) {
    // Every early return calls onFinished, so the caller can always reset its UI.
    val lifecycleOwner = activity as? LifecycleOwner ?: return onFinished()
    if (!canOpen(activity, lifecycleOwner) || opening?.isActive == true) return onFinished()
    val app = application?.takeIf { configured } ?: run {
      ToastUtil.show("客服暂时不可用，请稍后重试")
      return onFinished()
    }
    if (!SpUtils.getBoolean("USER_AUTHORIZE")) {
      ToastUtil.show("请先同意隐私政策后再联系客服")
      return onFinished()
    }
    val account = if (punishment != null) {
      access.openAppeal(app.packageName, app.getString(R.string.app_name), punishment.userId, punishment.remark)
    } else {
      // The normal path refuses guest accounts; the appeal path takes whatever access.openAppeal
      // returns.
      currentAccount()?.takeIf { !it.isGuest }
    }
    if (account == null) {
      ToastUtil.show(if (punishment == null) "请登录后再联系客服" else "账号状态已变化，请重新尝试")
      return onFinished()
    }

    onAccountChanged()
    // Declared before the observer so the lambda can cancel the job once it is assigned.
    var job: Job? = null
    val lifecycleObserver = LifecycleEventObserver { _, event ->
      if (event == Lifecycle.Event.ON_STOP || event == Lifecycle.Event.ON_DESTROY) job?.cancel()
    }
    lifecycleOwner.lifecycle.addObserver(lifecycleObserver)
    // LAZY start ensures job and opening are assigned before the body runs, since Main.immediate
    // could otherwise run it inline.
    val openJob = scope.launch(start = CoroutineStart.LAZY) {
      var progress: LoadingDialog? = null
      // The appeal session is kept only when the service page was actually opened.
      var opened = false
      try {
        // The dialog appears only when preparation is needed. Backing out of it cancels the job.
        if (!session.isReady(account)) {
          progress = LoadingDialog(activity, false, "正在连接客服").apply {
            setCancelable(true)
            setCanceledOnTouchOutside(false)
            setOnCancelListener { job?.cancel() }
            show()
          }
        }
        // If preparation takes longer than 30 seconds, it throws TimeoutCancellationException,
        // which is caught below.
        val authorized = withTimeout(30_000) { session.prepare(account) }
        // Rechecked after suspending: the page must still be resumed and the account unchanged.
        // Returning here leaves opened false, so finally releases the appeal.
        if (!authorized || !canOpen(activity, lifecycleOwner) || !account.sameSession(currentAccount())) return@launch
        if (!Unicorn.isServiceAvailable()) {
          throw IllegalStateException("Qiyu service is unavailable")
        }
        val source = ConsultSource(
          "${account.applicationId}://customer-service",
          "${account.appName} · $sourceTitle",
          null
        )
        Unicorn.openServiceActivity(activity, "在线客服", source)
        opened = true
      } catch (_: TimeoutCancellationException) {
        if (canOpen(activity, lifecycleOwner)) ToastUtil.show("客服连接超时，请稍后重试")
      } catch (exception: CancellationException) {
        throw exception
      } catch (exception: Exception) {
        if (canOpen(activity, lifecycleOwner)) ToastUtil.show("客服暂时无法连接，请稍后重试")
        Log.w(TAG, "打开客服失败", exception)
      } finally {
        progress?.dismiss()
        lifecycleOwner.lifecycle.removeObserver(lifecycleObserver)
        // Clears opening only if it still refers to this job.
        if (opening === job) opening = null
        if (!opened) finishAppeal(account)
        onFinished()
      }
    }
    job = openJob
    opening = openJob
    openJob.start()
  }

  private fun finishAppeal(account: CustomerServiceAccount) {
    // Re-syncs only when access reports that an appeal was actually released.
    if (access.finishAppeal(account)) onAccountChanged()
  }

  private fun currentAccount(): CustomerServiceAccount? = access.currentAccount()

  private fun authenticatedAccount(): CustomerServiceAccount? {
    val app = application ?: return null
    if (!SpUtils.getBoolean("USER_AUTHORIZE")) return null
    val user = loginInfo
    // Rejects a non-positive id, a blank token, or a token that differs from the stored "token"
    // preference.
    if (user.userId <= 0 || user.token.isBlank() || SpUtils.getString("token").orEmpty() != user.token) {
      return null
    }
    return CustomerServiceAccount(
      app.packageName,
      user.userId,
      user.token,
      user.nickName,
      user.headPortrait,
      app.getString(R.string.app_name)
    )
  }

  /**
   * Requires RESUMED, so a page that is started but paused cannot open the chat.
   */
  private fun canOpen(activity: Activity, owner: LifecycleOwner): Boolean =
    !activity.isFinishing && !activity.isDestroyed &&
      owner.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)
}
