/*
 * Runs one face liveness capture on a vendor face SDK and returns its result to
 * FaceCaptureContract. onCreate checks the request id, camera permission and a CallMediaGate
 * lease, then initializes the SDK. Once init succeeds and this screen is resumed, launchWhenReady
 * starts collection. A successful capture goes into FaceCaptureResultStore, and only its id goes
 * back in the result Intent. Every exit goes through complete, which runs once, but the SDK is
 * released only after this activity and every SDK screen tracked through application lifecycle
 * callbacks are destroyed.
 */
package com.fentavik.mine.ui.personalData

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import androidx.core.content.ContextCompat
import com.baidu.idl.face.api.manager.FaceServiceManager
import com.baidu.idl.facelive.api.FaceLiveManager
import com.baidu.liantian.ac.LH
import com.fentavik.common.bean.FaceCaptureData
import com.fentavik.common.call.CallMediaGate
import com.fentavik.mine.R

class FaceLivenessActivity : Activity(), Application.ActivityLifecycleCallbacks {
    private val main = Handler(Looper.getMainLooper())
    /**
     * SDK screens created while the capture is live, matched by class-name prefix in
     * onActivityCreated; release waits until this is empty.
     */
    private val sdkActivities = linkedSetOf<Activity>()
    private var requestId: String = ""
    private var completed = false
    private var initialized = false
    private var launchedSdk = false
    /**
     * Set when this screen pauses after the SDK was launched, so the next onResume knows the user
     * came back from the SDK screens.
     */
    private var leftForSdk = false
    private var ownerResumed = false
    private var ownerDestroyed = false
    private var sdkReleased = false
    private var captureLease: CallMediaGate.Lease? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_face_capture_loading)
        findViewById<View>(R.id.capture_cancel).setOnClickListener { cancelCapture() }
        requestId = intent.getStringExtra(FaceCaptureContract.EXTRA_REQUEST_ID).orEmpty()
        // A recreated instance or a launch without a request id fails at once instead of starting
        // a capture.
        if (savedInstanceState != null || requestId.isBlank()) {
            fail("采集已中断，请重新扫描")
            return
        }
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.CAMERA,
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            fail("请开启相机权限后重新扫描")
            return
        }
        // A null lease ends as a plain cancel; the callback passed in cancels the capture if the
        // gate calls it later.
        captureLease = CallMediaGate.acquire(this) { cancelCapture() }
        if (captureLease == null) {
            cancelCapture()
            return
        }
        application.registerActivityLifecycleCallbacks(this)
        // Fails the capture if the SDK has not been launched within 30 seconds; only
        // launchWhenReady removes it.
        main.postDelayed(initTimeout, 30_000L)
        try {
            FaceServiceManager.getInstance().init(
                this,
                "YOUR_FACE_LICENSE_ID",
                "idl-license.face-android",
                "idl-key.face-android",
            ) { status, message ->
                runOnUiThread {
                    if (!canContinue()) return@runOnUiThread
                    // Only status 1000 sets initialized; any other status fails with the status
                    // and message shown.
                    if (status == 1000) {
                        initialized = true
                        launchWhenReady()
                    } else {
                        fail("人脸服务初始化失败（$status）：${message.orEmpty()}")
                    }
                }
            }
        } catch (exception: Exception) {
            fail("人脸服务初始化失败，请重试")
        } catch (exception: LinkageError) {
            fail("人脸组件加载失败，请重新安装应用")
        }
    }

    /**
     * Checked before every SDK-driven step: false once completed, while finishing or destroyed,
     * without a valid lease, or while CallMediaGate is busy.
     */
    private fun canContinue(): Boolean =
        !completed && !isFinishing && !isDestroyed && captureLease?.isValid == true && !CallMediaGate.isBusy()

    private fun launchWhenReady() {
        // Launch needs this screen resumed; launchedSdk stops a later onResume from starting a
        // second collection.
        if (!canContinue() || !ownerResumed || launchedSdk) return
        if (!LH.isInitSuc(1)) {
            // Polls every 200 ms until LH.isInitSuc(1) holds; the poll stops once canContinue
            // fails, and the 30 second timeout still runs meanwhile.
            main.postDelayed({ launchWhenReady() }, 200L)
            return
        }
        main.removeCallbacks(initTimeout)
        try {
            FaceLiveManager.getInstance().faceConfig.setShowResultView(false)
            // Set before the start call so the onPause caused by the SDK screen records
            // leftForSdk.
            launchedSdk = true
            FaceServiceManager.getInstance().startFaceCollect(this) { status, raw ->
                runOnUiThread {
                    if (!canContinue()) return@runOnUiThread
                    // A non-map payload becomes null, so fromSdk receives nulls; an
                    // IllegalArgumentException it throws ends as a failure carrying its message.
                    val map = raw as? Map<String, Any?>
                    if (status == 0) {
                        try {
                            val capture = FaceCaptureData.fromSdk(
                                map?.get("sKey") as? String,
                                map?.get("xDeviceId") as? String,
                                map?.get("data")?.toString(),
                            )
                            // The entry must be stored before complete returns the id, since
                            // parseResult reads it by that id.
                            FaceCaptureResultStore.put(requestId, capture)
                            complete(
                                Activity.RESULT_OK,
                                Intent().putExtra(FaceCaptureContract.EXTRA_REQUEST_ID, requestId),
                            )
                        } catch (exception: IllegalArgumentException) {
                            fail(exception.message ?: "人脸采集数据异常，请重试")
                        }
                    } else {
                        // -102 gets a fixed message; other statuses use a non-blank resultMsg or
                        // fall back to a message with the status.
                        val message = when (status) {
                            -102 -> "已取消本次认证"
                            else -> map?.get("resultMsg")?.toString()?.takeIf(String::isNotBlank)
                                ?: "人脸采集失败（$status），请重试"
                        }
                        fail(message)
                    }
                }
            }
        } catch (exception: Exception) {
            fail("无法启动人脸采集，请重试")
        } catch (exception: LinkageError) {
            fail("人脸组件加载失败，请重新安装应用")
        }
    }

    override fun onResume() {
        super.onResume()
        ownerResumed = true
        when {
            // Coming back here after launch without a result means the user left the SDK screens.
            // The cancel is posted, so a result callback already queued can complete first, and
            // the inner check then skips it.
            leftForSdk && !completed -> main.post {
                if (!completed) cancelCapture()
            }
            initialized -> launchWhenReady()
        }
    }

    override fun onPause() {
        ownerResumed = false
        if (launchedSdk && !completed) leftForSdk = true
        super.onPause()
    }

    override fun onBackPressed() {
        cancelCapture()
    }

    private fun cancelCapture() {
        complete(Activity.RESULT_CANCELED, null)
    }

    private fun fail(message: String) {
        complete(Activity.RESULT_CANCELED, Intent().putExtra(FaceCaptureContract.EXTRA_ERROR, message))
    }

    private fun complete(resultCode: Int, data: Intent?) {
        // Runs once; later calls from the timeout, callbacks or back presses do nothing.
        if (completed) return
        completed = true
        main.removeCallbacksAndMessages(null)
        captureLease?.close()
        captureLease = null
        FaceServiceManager.getInstance().faceServiceCallbck = null
        // Iterates a copy because onActivityDestroyed removes entries from the set.
        sdkActivities.toList().forEach { if (!it.isFinishing) it.finish() }
        setResult(resultCode, data)
        finish()
    }

    override fun onDestroy() {
        // If complete never ran, no result was set, so the caller gets RESULT_CANCELED with no
        // data, which parseResult turns into Cancelled.
        completed = true
        ownerDestroyed = true
        main.removeCallbacksAndMessages(null)
        captureLease?.close()
        captureLease = null
        sdkActivities.toList().forEach { if (!it.isFinishing) it.finish() }
        // Releases now only if no tracked SDK screen remains; otherwise each onActivityDestroyed
        // tries again.
        releaseIfFinished()
        super.onDestroy()
    }

    // The SDK is released only once this activity and all SDK screens are gone.
    private fun releaseIfFinished() {
        // sdkReleased stops a second release when several destroy callbacks arrive.
        if (!ownerDestroyed || sdkActivities.isNotEmpty() || sdkReleased) return
        sdkReleased = true
        application.unregisterActivityLifecycleCallbacks(this)
        try {
            FaceServiceManager.getInstance().faceServiceCallbck = null
            FaceServiceManager.release()
        } catch (exception: Exception) {
            Log.w("FaceCapture", "Face capture release failed", exception)
        } catch (exception: LinkageError) {
            Log.w("FaceCapture", "Face capture component unavailable", exception)
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        val trackedActivity = activity.javaClass.name.startsWith("com.baidu.idl.face.platform.ui.") ||
            activity.javaClass.name.startsWith("com.baidu.idl.face.api.")
        if (!trackedActivity) return
        // An SDK screen created after the capture ended is not tracked; it is finished only while
        // CallMediaGate is busy.
        if (completed || ownerDestroyed) {
            if (CallMediaGate.isBusy()) activity.finish()
            return
        }
        sdkActivities += activity
    }

    override fun onActivityDestroyed(activity: Activity) {
        sdkActivities -= activity
        releaseIfFinished()
    }
    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    /**
     * Held as a field so postDelayed and removeCallbacks refer to the same Runnable.
     */
    private val initTimeout = Runnable { fail("人脸服务初始化超时，请检查网络后重试") }
}
