package com.fentavik.mine.ui

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.fentavik.common.network.ApiServerRule
import com.fentavik.common.network.config.NetWorkConstants
import com.fentavik.mine.ui.personalData.FaceLivenessActivity
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import javax.imageio.ImageIO
import org.robolectric.Robolectric
import com.fentavik.common.di.moduleCommon
import com.fentavik.mine.di.moduleMine
import org.junit.rules.ExternalResource
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Koin with the common and mine modules, as MainApp starts them. */
class MineKoinRule : ExternalResource() {
    private val routerContext = Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext")
        .apply { isAccessible = true }
    private var previousContext: Any? = null

    override fun before() {
        // ARouter keeps the first test's application; each test has its own (restored after).
        previousContext = routerContext.get(null)
        routerContext.set(null, RuntimeEnvironment.getApplication())
        startKoin { androidContext(RuntimeEnvironment.getApplication()); modules(moduleCommon, moduleMine) }
    }

    override fun after() {
        stopKoin()
        routerContext.set(null, previousContext)
    }
}

/** The page the activity (or ARouter, through the application) started last. */
fun nextStarted(activity: Activity): String? =
    (shadowOf(activity).nextStartedActivity ?: shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)?.component?.className

fun idleMain() = shadowOf(Looper.getMainLooper()).idle()

/** Clicks the view under [root] that shows [text] (a dialog's button, a menu entry). */
fun clickText(root: View, text: String) {
    fun find(view: View): View? = when {
        view is TextView && view.text.toString() == text -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it)) }
        else -> null
    }
    find(root)!!.performClick()
    idleMain()
}

/** Stores a 60x80 avatar whose top half is grey [grey] and bottom half mid-grey as the user's uploaded head portrait. */
fun ApiServerRule.storeAvatar(grey: Int) {
    val image = BufferedImage(60, 80, BufferedImage.TYPE_INT_RGB)
    for (x in 0 until 60) for (y in 0 until 80) image.setRGB(x, y, if (y < 40) grey * 0x010101 else 0x808080)
    server.store.files["avatar"] = ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()
    user.addProperty("headPortrait", NetWorkConstants.IMAGE_HTTP + "avatar")
}

/** Runs the liveness page that [page] started for a result and hands its answer back to [page]. */
fun ApiServerRule.captureLiveFace(page: Activity) {
    idleMain()
    val capture = shadowOf(page).nextStartedActivityForResult
    val liveness = Robolectric.buildActivity(FaceLivenessActivity::class.java, capture.intent).setup().get()
    await { if (liveness.isFinishing) true else null }
    shadowOf(page).receiveResult(capture.intent, shadowOf(liveness).resultCode, shadowOf(liveness).resultIntent)
}
