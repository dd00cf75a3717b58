/*
 * Robolectric test of the API log debug screens. Two POSTs through an OkHttp client carrying
 * ApiLogInterceptor fill ApiLogManager. The list activity then shows both, filters them by search
 * text, opens a detail page for the tapped row and empties on clear. The clear at the start keeps
 * entries from earlier tests out of the counts.
 */
package com.fentavik.common.debug

import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fentavik.common.ModuleApplication
import com.fentavik.common.R
import com.fentavik.common.network.ApiServerRule
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = ModuleApplication::class)
class ApiLogTest {
    @get:Rule
    val api = ApiServerRule()

    @Test
    fun recordedRequestsAreListedSearchedAndShown() {
        ApiLogManager.clear()
        val client = OkHttpClient.Builder().addInterceptor(ApiLogInterceptor()).build()
        val body = "{\"data\":{}}".toRequestBody("application/json".toMediaType())
        for (path in listOf("User/GetMyMounts", "User/GetMyInfo")) {
            // Each response is closed straight away because only the interceptor's record of the
            // exchange is checked.
            client.newCall(Request.Builder().url("${api.server.url}api/v1/$path").post(body).build()).execute().close()
        }

        val list = Robolectric.buildActivity(ApiLogListActivity::class.java).setup().get()
        val rows = list.findViewById<RecyclerView>(R.id.rvLogs)
        assertEquals(2, rows.adapter!!.itemCount)
        // The search "myinfo" matches "User/GetMyInfo" despite the different case, and the count
        // drops from 2 to 1.
        list.findViewById<TextView>(R.id.etSearch).text = "myinfo"
        assertEquals(1, rows.adapter!!.itemCount)
        shadowOf(Looper.getMainLooper()).idle()
        // The RecyclerView is measured and laid out by hand so that a view holder exists for
        // position 0.
        rows.measure(0, 0)
        rows.layout(0, 0, 1080, 2000)
        val row = rows.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("User/GetMyInfo", row.findViewById<TextView>(R.id.tvUrl).text.toString())

        row.performClick()
        // The detail page is built from the intent that the row click started from the list.
        val detail = Robolectric.buildActivity(ApiLogDetailActivity::class.java, shadowOf(list).nextStartedActivity).setup().get()
        val content = detail.findViewById<TextView>(R.id.tvContent).text.toString()
        assertTrue(content, content.contains("Code: 200"))
        list.findViewById<TextView>(R.id.tvClear).performClick()
        assertEquals(0, rows.adapter!!.itemCount)
    }
}
