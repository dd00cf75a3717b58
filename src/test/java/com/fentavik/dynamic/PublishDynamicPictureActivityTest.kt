package com.fentavik.dynamic

import android.content.Intent
import android.view.View
import android.widget.EditText
import com.fentavik.common.ModuleApplication
import com.fentavik.common.network.ApiServerRule
import com.fentavik.dynamic.ui.publish.PublishDynamicPictureActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** The picture post's compose page: publishing uploads the pictures and stores the post; a draft is kept. */
@RunWith(RobolectricTestRunner::class)
@Config(application = ModuleApplication::class)
class PublishDynamicPictureActivityTest {
    @get:Rule
    val api = ApiServerRule()

    @get:Rule
    val setup = DynamicTestSetup()

    private fun open(pictures: List<String>, text: String): PublishDynamicPictureActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), PublishDynamicPictureActivity::class.java)
            .putStringArrayListExtra("resultList", ArrayList(pictures))
        return Robolectric.buildActivity(PublishDynamicPictureActivity::class.java, intent).setup().get().apply {
            findViewById<EditText>(R.id.etContent).setText(text)
        }
    }

    @Test
    fun publishingTwoPicturesStoresThePostWithBothUploaded() {
        val page = open(listOf(setup.picture("a.png"), setup.picture("b.png")), "hi")
        page.findViewById<View>(R.id.tvPublish).performClick()
        api.await { page.takeIf { it.isFinishing } }
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast())
        val post = api.server.store.table("dynamics").single()
        assertEquals("hi", post.get("content").asString)
        val images = post.getAsJsonArray("images").map { it.asString }
        assertEquals(2, images.size)
        assertTrue(images.all { api.server.store.files.containsKey(it.substringAfter("/file/")) })
        assertEquals(images[0], post.get("coverUrl").asString)
    }

    @Test
    fun noPictureOrNoTextShowsItsMessageAndPublishesNothing() {
        open(emptyList(), "hi").findViewById<View>(R.id.tvPublish).performClick()
        assertEquals("至少要添加一张图片", ShadowToast.getTextOfLatestToast())
        open(listOf(setup.picture("c.png")), "").findViewById<View>(R.id.tvPublish).performClick()
        assertEquals("请输入这一刻的想法", ShadowToast.getTextOfLatestToast())
        assertTrue(api.server.store.table("dynamics").isEmpty())
    }

    @Test
    fun aDraftIsKeptAndNotPublished() {
        val page = open(listOf(setup.picture("d.png")), "later")
        page.findViewById<View>(R.id.tvSaveDraft).performClick()
        api.await { page.takeIf { it.isFinishing } }
        assertEquals("保存草稿成功", ShadowToast.getTextOfLatestToast())
        assertEquals("later", api.server.store.table("dynamicDrafts").single().get("content").asString)
        assertTrue(api.server.store.table("dynamics").isEmpty())
    }
}
