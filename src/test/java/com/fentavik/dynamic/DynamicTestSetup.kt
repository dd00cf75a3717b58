package com.fentavik.dynamic

import android.graphics.Bitmap
import com.fentavik.common.di.moduleCommon
import com.fentavik.common.support.Constants
import com.fentavik.dynamic.di.moduleDynamic
import org.junit.rules.ExternalResource
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.robolectric.RuntimeEnvironment
import java.io.File

/** Koin with the modules the dynamic pages use, ARouter on this test's application, no upload token kept. */
class DynamicTestSetup : ExternalResource() {
    override fun before() {
        val app = RuntimeEnvironment.getApplication()
        Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext")
            .apply { isAccessible = true }.set(null, app)
        Constants.qiNiuToken = ""
        startKoin { androidContext(app); modules(moduleCommon, moduleDynamic) }
    }

    override fun after() {
        stopKoin()
    }

    /** A small picture file, as one made on the phone. */
    fun picture(name: String): String = File(RuntimeEnvironment.getApplication().cacheDir, name).apply {
        outputStream().use { Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
    }.absolutePath
}
