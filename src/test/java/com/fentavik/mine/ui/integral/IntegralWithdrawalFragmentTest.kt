/*
 * Hosts IntegralWithdrawalFragment in a bare AppCompatActivity and sets the user's marks and
 * Alipay account both on the server user and in the stored myInfo. withdrawFirst waits for the
 * expected number of options and lays out the list so a row exists. It then taps the first row and
 * confirms the withdrawal dialog. The tests check the server's marksBills table and the user's
 * remaining marks.
 */
package com.fentavik.mine.ui.integral

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.fentavik.common.ModuleApplication
import com.fentavik.common.network.ApiServerRule
import com.fentavik.common.utils.SpUtils
import com.fentavik.mine.R
import com.fentavik.mine.ui.MineKoinRule
import com.fentavik.mine.ui.clickText
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
@Config(application = ModuleApplication::class)
class IntegralWithdrawalFragmentTest {
    private val api = ApiServerRule()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(api).around(MineKoinRule())

    /** Opens the page, waits for [options] offered options and withdraws the first to the stored Alipay account. */
    private fun withdrawFirst(marks: Double, options: Int): IntegralWithdrawalFragment {
        api.user.addProperty("marks", marks)
        api.user.addProperty("alipay", "13800138000")
        SpUtils.put("myInfo", api.user.toString())
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val fragment = IntegralWithdrawalFragment()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        api.await { list.adapter?.itemCount?.takeIf { it == options } }
        // A RecyclerView binds no view holders until it is measured and laid out, so
        // findViewHolderForAdapterPosition(0) below would return null without this step.
        list.measure(0, 0); list.layout(0, 0, 1000, 2000)
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // A LoadingDialog can be the latest dialog while a request runs, so it is skipped, and the
        // block yields null until some other dialog is showing.
        val dialog = api.await { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing && it !is com.fentavik.common.widget.LoadingDialog } }!!
        clickText(dialog.window!!.decorView, "提现")
        return fragment
    }

    @Test
    fun anOptionIsWithdrawnToTheStoredAlipayAccount() {
        withdrawFirst(3000.0, 2)
        api.await { api.server.store.table("marksBills").firstOrNull() }
        // 3000 marks less the first option leaves 2000, so the first of the two options offered
        // here costs 1000 marks.
        assertEquals(2000.0, api.user.get("marks").asDouble, 0.0)
    }

    @Test
    fun aLaterWithdrawalLeavesTheOfferedOptions() {
        // An earlier withdrawal: the lowest option is no longer offered.
        api.server.store.table("marksBills").add(JsonObject().apply {
            addProperty("userId", api.user.get("userId").asInt)
            addProperty("marksType", 2)
        })
        val fragment = withdrawFirst(5000.0, 1)
        // The earlier bill plus this withdrawal make two bills, and with both loaded the list
        // still offers only one option.
        api.await { fragment.mViewModel.marksBillData.value?.result?.list?.takeIf { it.size == 2 } }
        assertEquals(1, fragment.requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter!!.itemCount)
    }
}
