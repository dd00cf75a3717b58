/*
 * Drives VideoPreviewActivity under Robolectric with a mediaPath extra. One test registers a
 * decodable frame for a real cache file and follows the confirm click to the next started page.
 * The other opens a path with no frame and expects the page to close at once with a toast. The
 * DynamicTestSetup rule wraps each test, and each test builds its own page through open.
 */
package com.fentavik.dynamic

import android.content.Intent
import android.graphics.Bitmap
import android.view.View
import com.fentavik.common.ModuleApplication
import com.fentavik.dynamic.ui.publish.PublishDynamicVideoActivity
import com.fentavik.dynamic.ui.publish.VideoPreviewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.ShadowToast
import java.io.File

/** The video preview: its cover is saved from the first frame and "下一步" goes on to the video compose page. */
@RunWith(RobolectricTestRunner::class)
@Config(application = ModuleApplication::class)
class VideoPreviewActivityTest {
    @get:Rule
    val setup = DynamicTestSetup()

    /**
     * setup() takes the activity through create, start and resume before returning, so whatever
     * the page decides on opening, such as finishing, can already be seen by the caller.
     */
    private fun open(path: String) = Robolectric.buildActivity(
        VideoPreviewActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), VideoPreviewActivity::class.java).putExtra("mediaPath", path)
    ).setup().get()

    @Test
    fun theCoverIsSavedAndNextOpensTheComposePage() {
        // The 16 bytes are arbitrary. The frame comes from the shadow registration below, which is
        // keyed by this same absolute path, not from decoding the file.
        val video = File(RuntimeEnvironment.getApplication().cacheDir, "v.mp4").apply { writeBytes(ByteArray(16)) }.absolutePath
        val frame = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)
        // Registers the 8x8 bitmap as the frame at time 1 for this path, so the retriever shadow
        // has a frame to hand back when the page asks for one.
        ShadowMediaMetadataRetriever.addFrame(video, 1L, frame)
        val page = open(video)
        assertFalse(page.isFinishing)
        page.findViewById<View>(com.fentavik.common.R.id.tvSure).performClick()
        // Runs the main-thread work posted by the click, so the start of the next page is recorded
        // before it is read.
        ShadowLooper.idleMainLooper()
        val next = shadowOf(page).nextStartedActivity
        assertEquals(PublishDynamicVideoActivity::class.java.name, next.component!!.className)
        assertEquals(video, next.getStringExtra("mediaPath"))
        // File.length() is 0 for a missing file, so this fails unless a non-empty cover was
        // actually written at coverPath.
        assertTrue(File(next.getStringExtra("coverPath")!!).length() > 0)
    }

    @Test
    fun aVideoWithoutAFrameClosesWithItsMessage() {
        // No frame was registered for this path, so the page is expected to be finishing as soon
        // as setup returns.
        assertTrue(open("/nowhere.mp4").isFinishing)
        assertEquals("无法读取视频封面，请重新选择视频", ShadowToast.getTextOfLatestToast())
    }
}
