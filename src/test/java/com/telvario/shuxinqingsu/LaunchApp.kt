package com.telvario.shuxinqingsu

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.fentavik.common.network.config.NetWorkConstants
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import server.ApiServer
import java.io.File

/**
 * Starts the app for a person (`mvn -q test -Dtest=LaunchApp`): the API server replacement on
 * 127.0.0.1, the app's host setting pointed at it, the manifest's application and launcher
 * activity; prints the texts on screen (also to target/screen.txt) and saves target/screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class LaunchApp {
    @Test
    fun launch() {
        val server = ApiServer(0).start()
        NetWorkConstants.setHTTP_HOST(server.url)
        val app = RuntimeEnvironment.getApplication()
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(intent.component!!.className) as Class<Activity>
        val activity = Robolectric.buildActivity(cls, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        val root = activity.window.decorView
        val lines = mutableListOf("== ${app.javaClass.name} / ${activity.javaClass.name} (${root.width}x${root.height} px)")
        texts(root, 0, lines)
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File("target/screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        lines += "== screenshot: target/screen.png  (API server: ${server.url})"
        File("target/screen.txt").writeText(lines.joinToString("\n", postfix = "\n"))
        lines.forEach(::println)
        server.stop()
    }

    private fun texts(view: View, depth: Int, out: MutableList<String>) {
        // Only what is on screen: hidden views and pages scrolled out of sight are left out.
        if (view.visibility != View.VISIBLE || !view.getGlobalVisibleRect(Rect())) return
        if (view is TextView && view.text.isNotEmpty()) {
            val id = if (view.id != View.NO_ID) " #" + view.resources.getResourceEntryName(view.id) else ""
            out += "  ".repeat(depth) + view.javaClass.simpleName + id + ": " + view.text
        }
        if (view is ViewGroup) for (i in 0 until view.childCount) texts(view.getChildAt(i), depth + 1, out)
    }
}
