package com.fentavik.mine.ui

import android.app.Activity
import android.os.Looper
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
