/*
 * Exercises PersonalDataActivity's photo album and sex picker against the server user, whose
 * resource field holds the uploaded photo addresses joined by '|'. album() reads the page's
 * adapter, loadedAlbum waits for the user detail to fill it, and tapAlbum calls the adapter's
 * child-click listener with a fresh View carrying the wanted id. Uploads start in pickTwoPhotos. A
 * delete is a tap on tvDelete plus the confirmation, after which the tests watch storedAlbum until
 * the server holds the new list.
 */
package com.fentavik.mine.ui.personalData

import android.Manifest
import android.app.Activity
import android.content.ClipData
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.fentavik.common.ModuleApplication
import com.fentavik.common.bean.SelectPictureBean
import com.fentavik.common.network.ApiServerRule
import com.fentavik.common.support.Constants
import com.fentavik.mine.R
import com.fentavik.mine.ui.MineKoinRule
import com.fentavik.mine.ui.clickText
import com.fentavik.mine.ui.idleMain
import java.io.File
import java.time.Duration
import org.junit.Assert.assertEquals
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

    private fun open(): PersonalDataActivity = Robolectric.buildActivity(PersonalDataActivity::class.java).setup().get()

    /**
     * The recycler view's adapter is only known as an adapter, so the cast to a BaseQuickAdapter
     * of SelectPictureBean is unchecked.
     */
    @Suppress("UNCHECKED_CAST")
    private fun PersonalDataActivity.album() = mBinding!!.recyclerView.adapter as BaseQuickAdapter<SelectPictureBean, *>

    /** The album's entry types once the user detail has loaded (2 = uploaded photo, 3 = the add entry). */
    private fun PersonalDataActivity.loadedAlbum(): List<Int> =
        api.await { album().data.map { it.imageType }.takeIf { it.contains(3) || it.size == 9 } }!!

    /** Taps the album entry's child view [viewId] at [position], as the adapter reports it. */
    private fun PersonalDataActivity.tapAlbum(viewId: Int, position: Int) =
        album().getOnItemChildClickListener()!!.onItemChildClick(album(), View(this).apply { id = viewId }, position)

    /**
     * Compresses an empty 8x8 bitmap as JPEG into the app's cache directory and returns its file
     * URI, so the picker result points at real files the page can upload.
     */
    private fun photo(name: String): Uri = Uri.fromFile(File(RuntimeEnvironment.getApplication().cacheDir, name).apply {
        outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
    })

    /**
     * A missing or JSON-null resource reads as an empty string, so the waits on storedAlbum work
     * before anything has been uploaded.
     */
    private fun storedAlbum() = api.user.get("resource")?.takeUnless { it.isJsonNull }?.asString.orEmpty()

    @Test
    fun twoPhotosAndTheSexAreStoredAndADeletedPhotoIsGoneAfterReopening() {
        api.user.addProperty("sex", 1)
        val page = open()
        pickTwoPhotos(page)

        // Sex: the picker, then the confirmation.
        page.mBinding!!.llSex.performClick()
        idleMain()
        val sexPicker = ShadowDialog.getLatestDialog()
        clickText(sexPicker.window!!.decorView, "女")
        // Moves the main looper's clock forward one second, so tasks delayed after the selection
        // run before the confirm tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        clickText(sexPicker.window!!.decorView, "确定")
        clickText(ShadowDialog.getLatestDialog().window!!.decorView, "确定")
        api.await { api.user.get("sex").asInt.takeIf { it == 2 } }!!
        page.finish()

        val reopened = open()
        // Reopening loads the album from the server again: the two uploaded photos (2, 2), then
        // the add entry (3).
        assertEquals(listOf(2, 2, 3), reopened.loadedAlbum())
        assertEquals("女", reopened.mBinding!!.tvSex.text.toString())
        // The second photo's path is kept, because after position 0 is deleted the stored album
        // must be exactly that one path.
        val kept = reopened.album().data[1].imagePath
        reopened.tapAlbum(R.id.tvDelete, 0)
        clickText(ShadowDialog.getLatestDialog().window!!.decorView, "确定")
        api.await { storedAlbum().takeIf { it == kept } }!!
        reopened.finish()

        // A third opening shows one photo plus the add entry, so the delete reached the server and
        // did not just leave the adapter.
        assertEquals(listOf(2, 3), open().loadedAlbum())
    }

    /** Two photos from the album: they go before the add entry and are uploaded into the profile. */
    private fun pickTwoPhotos(page: PersonalDataActivity): String {
        // An upload token from an earlier test's server is unknown to this one.
        Constants.qiNiuToken = ""
        shadowOf(RuntimeEnvironment.getApplication())
            .grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        assertEquals(listOf(3), page.loadedAlbum())
        page.tapAlbum(R.id.clAddPicture, 0)
        clickText(ShadowDialog.getLatestDialog().window!!.decorView, "从相册选择")
        val picker = api.await { shadowOf(page).nextStartedActivityForResult }!!
        val picked = Intent().apply {
            // Both photos go in one ClipData, as a multi-select picker returns them; the empty
            // string is the clip's label.
            clipData = ClipData.newRawUri("", photo("a.jpg")).apply { addItem(ClipData.Item(photo("b.jpg"))) }
        }
        shadowOf(page).receiveResult(picker.intent, Activity.RESULT_OK, picked)
        idleMain()
        // Two '|'-separated parts mean both uploads were stored, and the joined string is returned
        // for the caller's later comparison.
        val stored = api.await { storedAlbum().takeIf { it.split('|').size == 2 } }!!
        // Once stored, they are the album's uploaded entries.
        assertEquals(listOf(2, 2, 3), page.album().data.map { it.imageType })
        return stored
    }

    @Test
    fun aPhotoDeletedRightAfterTheUploadLeavesTheOtherUploadedPhoto() {
        val page = open()
        val uploaded = pickTwoPhotos(page)
        page.tapAlbum(R.id.tvDelete, 0)
        clickText(ShadowDialog.getLatestDialog().window!!.decorView, "确定")
        api.await { storedAlbum().takeIf { it != uploaded } }
        // Deleting position 0 removes the first address, so what remains is the text after the
        // first '|'.
        assertEquals(uploaded.substringAfter('|'), storedAlbum())
    }

    @Test
    fun aFullAlbumHasNoAddEntryAndADeleteBringsBackOneAndDeletingTheLastPhotoEmptiesIt() {
        api.user.addProperty("resource", (1..9).joinToString("|") { "http://cdn/p$it" })
        val full = open()
        assertEquals(List(9) { 2 }, full.loadedAlbum())

        fun delete(position: Int) {
            full.tapAlbum(R.id.tvDelete, position)
            clickText(ShadowDialog.getLatestDialog().window!!.decorView, "确定")
        }
        // Deleting the ninth photo leaves eight, and the add entry comes back at the end.
        delete(8)
        assertEquals(List(8) { 2 } + 3, full.album().data.map { it.imageType })
        api.await { storedAlbum().takeIf { it.split('|').size == 8 } }!!
        // Each delete at position 0 shifts the rest forward, so eight deletes remove the eight
        // photos and leave only the add entry.
        repeat(8) { delete(0) }
        // One add entry stays, and the last delete stores an empty album.
        assertEquals(listOf(3), full.album().data.map { it.imageType })
        api.await { storedAlbum().takeIf { it.isEmpty() } }
        assertEquals("", storedAlbum())
    }
}
