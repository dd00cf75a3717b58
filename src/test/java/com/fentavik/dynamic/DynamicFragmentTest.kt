package com.fentavik.dynamic

import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.fentavik.common.ModuleApplication
import com.fentavik.common.network.ApiServerRule
import com.fentavik.dynamic.ui.DynamicFragment
import com.fentavik.dynamic.ui.publish.PublishDynamicActivity
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

/** The dynamic tab: the banner, the feed newest first, a like counted once per user, the publish button. */
@RunWith(RobolectricTestRunner::class)
@Config(application = ModuleApplication::class)
class DynamicFragmentTest {
    @get:Rule
    val api = ApiServerRule()

    @get:Rule
    val setup = DynamicTestSetup()

    private fun post(content: String) = api.server.store.table("dynamics").add(JsonObject().apply {
        addProperty("id", api.server.store.newId())
        addProperty("userId", api.user.get("userId").asInt)
        addProperty("content", content)
        add("images", JsonArray().apply { add(api.server.url + "file/none") })
    })

    private fun rows(list: RecyclerView): List<View> {
        list.measure(0, 0)
        list.layout(0, 0, 1080, 4000)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    @Test
    fun theFeedShowsNewestFirstWithLikesAndBanner() {
        post("first")
        post("second")
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).apply {
            get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar)
        }.setup().get()
        val fragment = DynamicFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val view = fragment.requireView()
        val list = api.await { view.findViewById<RecyclerView>(R.id.recyclerView)?.takeIf { rows(it).size == 2 } }!!
        assertEquals(listOf("second", "first"), rows(list).map { it.findViewById<TextView>(com.fentavik.common.R.id.tvContent).text.toString() })
        assertEquals(View.VISIBLE, api.await { view.findViewById<View>(R.id.banner).takeIf { it.visibility == View.VISIBLE } }?.visibility)

        val love = { rows(list)[0].findViewById<TextView>(com.fentavik.common.R.id.tvLove) }
        love().performClick()
        assertEquals("1", api.await { love().text.toString().takeIf { it == "1" } })
        Thread.sleep(600) // the like takes one tap in 500 ms
        love().performClick()
        assertEquals("0", api.await { love().text.toString().takeIf { it == "0" } })

        view.findViewById<View>(R.id.llPublish).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(PublishDynamicActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }
}
