/*
 * Opens PaymentAccountActivity with the account type, the current account and the holder details
 * as intent extras. Each test taps modify, edits the fields, and saves once with a value the page
 * refuses, which must end in a format toast. The second save goes through saveConfirmed, which
 * resets the click throttle, taps save, confirms the dialog and waits for the page to finish.
 * After that, the server user holds the saved fields.
 */
package com.fentavik.mine.ui.integral

import android.content.Intent
import com.fentavik.common.ModuleApplication
import com.fentavik.common.network.ApiServerRule
import com.fentavik.mine.databinding.ActivityPaymentAccountBinding
import com.fentavik.mine.ui.MineKoinRule
import com.fentavik.mine.ui.clickText
import com.fentavik.mine.ui.idleMain
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(application = ModuleApplication::class)
class PaymentAccountActivityTest {
    private val api = ApiServerRule()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(api).around(MineKoinRule())

    /**
     * With no arguments this gives type 1, the Alipay case, with an account already filled in. The
     * bank-card test passes type 2 and an empty account.
     */
    private fun open(type: Int = 1, account: String = "13800138000"): Pair<PaymentAccountActivity, ActivityPaymentAccountBinding> {
        val intent = Intent(RuntimeEnvironment.getApplication(), PaymentAccountActivity::class.java)
            .putExtra("type", type).putExtra("result", account).putExtra("name", "张三丰").putExtra("idCard", "")
        val activity = Robolectric.buildActivity(PaymentAccountActivity::class.java, intent).setup().get()
        return activity to activity.mBinding!!
    }

    /** Taps save again and confirms the dialog; the page closes once the server has stored the account. */
    private fun saveConfirmed(activity: PaymentAccountActivity, binding: ActivityPaymentAccountBinding) {
        // A second tap within the single-click interval is dropped: this one comes later.
        binding.tvSave.setTag(com.fentavik.common.R.id.single_click_tag_last_time, 0L)
        binding.tvSave.performClick()
        idleMain()
        clickText(ShadowDialog.getLatestDialog().window!!.decorView, "确定")
        api.await { if (activity.isFinishing) true else null }
    }

    @Test
    fun theAccountShowsMaskedAndAnInvalidIdCardIsRefusedThenAValidOneIsSaved() {
        val (activity, binding) = open()
        // For a three-character name, only the middle character is replaced by an asterisk.
        assertEquals("张*丰", binding.etName.text.toString())
        assertTrue(binding.etAlipay.text.toString().contains("****"))

        binding.tvModify.performClick()
        // The page's ID check refuses this 18-digit number, so this save stops at the format toast
        // asserted below.
        binding.etIdCard.setText("110101199003071234")
        binding.tvSave.performClick()
        idleMain()
        assertEquals("身份证号格式不正确，请检查后重试", ShadowToast.getTextOfLatestToast())

        binding.etName.setText("张三丰")
        binding.etIdCard.setText("11010519491231002x")
        binding.etAlipay.setText("13800138000")
        saveConfirmed(activity, binding)
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast())
        assertEquals("13800138000", api.user.get("alipay").asString)
        // The ID was typed with a lowercase final x and reaches the server with that letter
        // uppercased.
        assertEquals("11010519491231002X", api.user.get("idCard").asString)
    }

    @Test
    fun aBankCardOfTooFewDigitsIsRefusedAndAGroupedOneIsSavedWithoutSpaces() {
        val (activity, binding) = open(type = 2, account = "")
        binding.tvModify.performClick()
        binding.etName.setText("张三丰")
        binding.etIdCard.setText("11010519491231002X")
        binding.etBankName.setText("工商银行")
        binding.etBankBranch.setText("西湖支行")
        // Eleven digits are too few for the page's bank-card check.
        binding.etBankCard.setText("62220212345")
        binding.tvSave.performClick()
        idleMain()
        assertEquals("银行卡号格式不正确，请检查后重试", ShadowToast.getTextOfLatestToast())

        binding.etBankCard.setText("6222 0212 3456 7890")
        saveConfirmed(activity, binding)
        assertEquals("6222021234567890", api.user.get("bankCardNo").asString)
    }
}
