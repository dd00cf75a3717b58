package com.fentavik.mine.ui.personalData

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.fentavik.common.ModuleApplication
import com.fentavik.common.bean.SelectPictureBean
import com.fentavik.common.network.ApiServerRule
import com.fentavik.mine.R
import com.fentavik.mine.ui.MineKoinRule
import com.fentavik.mine.ui.idleMain
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
@Config(application = ModuleApplication::class)
class PersonalDataActivityTest {
    private val api = ApiServerRule()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(api).around(MineKoinRule())

    @Test
    fun aPhotoPickedFromTheAlbumGoesBeforeTheAddEntryAndIntoTheProfile() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val page = Robolectric.buildActivity(PersonalDataActivity::class.java).setup().get()
        @Suppress("UNCHECKED_CAST")
        val adapter = page.mBinding!!.recyclerView.adapter as BaseQuickAdapter<SelectPictureBean, *>
        api.await { adapter.data.takeIf { list -> list.any { it.imageType == 3 } } }

        val add = View(page).apply { id = R.id.clAddPicture }
        adapter.getOnItemChildClickListener()!!.onItemChildClick(adapter, add, adapter.data.lastIndex)
        click(ShadowDialog.getLatestDialog().window!!.decorView, "从相册选择")
        val picker = api.await { shadowOf(page).nextStartedActivityForResult }!!
        val photo = File(app.cacheDir, "album.jpg").apply {
            outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        }
        shadowOf(page).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        idleMain()

        assertEquals(listOf(0, 3), adapter.data.map { it.imageType })
        // The upload's key goes into the profile's album resource.
        assertNotNull(api.await { api.user.get("resource")?.takeUnless { it.isJsonNull }?.asString?.takeIf { it.isNotEmpty() } })
    }

    private fun click(root: View, text: String) {
        fun find(view: View): View? = when {
            view is TextView && view.text.toString() == text -> view
            view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it)) }
            else -> null
        }
        find(root)!!.performClick()
        idleMain()
    }
}
