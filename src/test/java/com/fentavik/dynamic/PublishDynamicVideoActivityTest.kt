package com.fentavik.dynamic

import android.content.Intent
import android.view.View
import android.widget.EditText
import com.fentavik.common.ModuleApplication
import com.fentavik.common.network.ApiServerRule
import com.fentavik.dynamic.ui.publish.PublishDynamicVideoActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import java.io.File

/** The video post's compose page: the video and its cover are uploaded and a video post (type 3) is stored. */
@RunWith(RobolectricTestRunner::class)
@Config(application = ModuleApplication::class)
class PublishDynamicVideoActivityTest {
    @get:Rule
    val api = ApiServerRule()

    @get:Rule
    val setup = DynamicTestSetup()

    @Test
    fun publishingStoresAVideoPostWithItsCoverAndNeedsText() {
        val video = File(RuntimeEnvironment.getApplication().cacheDir, "v.mp4").apply { writeBytes(ByteArray(64) { it.toByte() }) }
        val intent = Intent(RuntimeEnvironment.getApplication(), PublishDynamicVideoActivity::class.java)
            .putExtra("mediaPath", video.absolutePath).putExtra("coverPath", setup.picture("cover.png"))
        val page = Robolectric.buildActivity(PublishDynamicVideoActivity::class.java, intent).setup().get()
        page.findViewById<View>(R.id.tvPublish).performClick()
        assertEquals("请输入这一刻的想法", ShadowToast.getTextOfLatestToast())
        assertTrue(api.server.store.table("dynamics").isEmpty())

        page.findViewById<EditText>(R.id.etContent).setText("my video")
        Thread.sleep(600) // the button takes one tap in 500 ms
        page.findViewById<View>(R.id.tvPublish).performClick()
        api.await { page.takeIf { it.isFinishing } }
        assertTrue(ShadowToast.showedToast("发布成功"))
        val post = api.server.store.table("dynamics").single()
        assertEquals(3, post.get("type").asInt)
        val videoUrl = post.getAsJsonArray("images").single().asString
        assertTrue(api.server.store.files[videoUrl.substringAfter("/file/")]!!.contentEquals(video.readBytes()))
        assertNotEquals(videoUrl, post.get("coverUrl").asString)
    }
}
