/*
 * Shows and edits the user's payout account, which is either an Alipay account or a bank card
 * depending on the launch "type" extra, along with a real name and an ID card number. init copies
 * the launch extras into the current* fields and sets up the toolbar. initView picks which rows
 * are visible and wires the buttons, and setEditMode switches between a masked read-only view and
 * raw editable text. Saving goes through validateAndConfirm, which checks the inputs in order,
 * asks for confirmation and then calls the view model. initViewModel watches the result, and on
 * success posts a PaymentAccountSavedEvent on the "updateUserDetails" bus and closes the screen.
 */
package com.fentavik.mine.ui.integral

import com.alibaba.android.arouter.facade.annotation.Route
import android.view.View
import android.widget.EditText
import androidx.core.content.ContextCompat
import com.gyf.immersionbar.ImmersionBar
import com.jeremyliao.liveeventbus.LiveEventBus
import com.fentavik.common.base.BaseActivity
import com.fentavik.common.network.DataState
import com.fentavik.common.support.myInfo
import com.fentavik.common.utils.StringUtils
import com.fentavik.common.utils.singleclick.onSingleClick
import com.fentavik.common.widget.dialog.PublicDialog
import com.fentavik.mine.R
import com.fentavik.mine.bean.PaymentAccountSavedEvent
import com.fentavik.mine.databinding.ActivityPaymentAccountBinding
import com.fentavik.mine.viewModel.MineViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

@Route(path = "/mine/PaymentAccountActivity")
class PaymentAccountActivity : BaseActivity<ActivityPaymentAccountBinding>() {

    /**
     * Koin supplies this view model. initViewModel observes its loading and update-result
     * LiveData, and its request methods run only after the user confirms the dialog.
     */
    private val mViewModel: MineViewModel by viewModel()

    /**
     * A value of 1 selects the Alipay layout through isAlipay, and any other value selects the
     * bank-card layout. It defaults to 1 when the extra is missing.
     */
    private var accountType: Int = 1
    /**
     * Holds the mode last passed to setEditMode. validateAndConfirm returns at once while this is
     * false.
     */
    private var isEditing = false

    /**
     * These are the values from the launch extras. setEditMode shows them masked or raw, but the
     * save path reads the EditTexts, not these fields.
     */
    private var currentAccount: String = ""
    private var currentRealName: String = ""
    private var currentIdCard: String = ""
    private var currentBankName: String = ""
    private var currentBankBranch: String = ""

    override fun getLayoutId(): Int = R.layout.activity_payment_account

    override fun init() {
        accountType = intent?.extras?.getInt("type", 1) ?: 1
        currentAccount = intent?.extras?.getString("result", "") ?: ""
        currentRealName = intent?.extras?.getString("name", "") ?: ""
        // An "idCard" extra is used even when it is empty. Only a missing extra, for which
        // getString returns null, falls back to myInfo.idCard, and either value is then normalised
        // by PaymentIdentity.
        currentIdCard = PaymentIdentity.normalize(
            (intent?.extras?.getString("idCard")) ?: myInfo.idCard
        )
        currentBankName = intent?.extras?.getString("paymentBankName", "") ?: ""
        currentBankBranch = intent?.extras?.getString("paymentBankBranch", "") ?: ""

        initImmersionBar()
        ImmersionBar.with(this).apply {
            mBinding?.toolbarLayout?.let {
                titleBar(it.clToolbar)
                it.toolbar.apply {
                    setNavigationIcon(R.drawable.ic_arrow_black)
                    setNavigationOnClickListener { finish() }
                }
                // The title depends on accountType, so accountType must be read from the extras
                // before this block runs.
                it.tvTitle.text = if (isAlipay()) "支付宝信息" else "银行卡信息"
            }
            // Inside apply this resolves to ImmersionBar's own init, which applies the titleBar
            // setting above. It does not call the activity's init again.
            init()
        }
    }

    override fun initView() {
        val binding = mBinding ?: return
        binding.apply {
            // Alipay shows only the Alipay row. A bank card shows the bank name, card and branch
            // rows instead.
            llAlipay.visibility = if (isAlipay()) View.VISIBLE else View.GONE
            llBankName.visibility = if (isAlipay()) View.GONE else View.VISIBLE
            llBankCard.visibility = if (isAlipay()) View.GONE else View.VISIBLE
            llBankBranch.visibility = if (isAlipay()) View.GONE else View.VISIBLE

            // In read-only mode this overlay covers the inputs, so a tap shows a hint to press the
            // modify button instead of focusing a field.
            viewReadOnlyMask.onSingleClick {
                showToast("如需修改请先点击下方修改按钮")
            }
            tvModify.onSingleClick { setEditMode(true) }
            tvSave.onSingleClick { validateAndConfirm() }
        }
        // The screen starts read-only, so masked values are shown first.
        setEditMode(false)
    }

    override fun initViewModel() {
        // When needLoading is false the spinner is forced off, whatever the loading flag says.
        mViewModel.loadingLiveData.observe(this) { loadingInfo ->
            showLoading(if (loadingInfo.needLoading) loadingInfo.loading else false)
        }
        mViewModel.updatePayAccountData.observe(this) { result ->
            if (result.dataState == DataState.STATE_SUCCESS || result.dataState == DataState.STATE_EMPTY) {
                val payload = result.result
                // A null payload also fails this check. A null or blank message falls back to the
                // generic failure text.
                if (payload?.success != 1) {
                    mViewModel.showToast(payload?.message?.takeIf { it.isNotBlank() } ?: "保存失败，请稍后重试")
                    return@observe
                }
                mViewModel.showToast("保存成功")
                // The event carries 2 for Alipay and 3 for a bank card.
                val paymentAccountType = if (isAlipay()) {
                    2
                } else {
                    3
                }
                LiveEventBus
                    .get<Any>("updateUserDetails")
                    .post(PaymentAccountSavedEvent(paymentAccountType))
                finish()
            }
        }
    }

    private fun setEditMode(editing: Boolean) {
        // The flag is set before the binding null check, so it follows the requested mode even
        // when there is no binding.
        isEditing = editing
        val binding = mBinding ?: return

        binding.viewReadOnlyMask.visibility = if (editing) View.GONE else View.VISIBLE
        binding.tvModify.isEnabled = !editing
        binding.tvModify.alpha = if (editing) 0.4f else 1f
        binding.tvSave.isEnabled = editing
        binding.tvSave.alpha = if (editing) 1f else 0.4f

        // Edit mode shows the raw values for the user to change. Read-only mode shows the masked
        // forms.
        binding.etName.setText(if (editing) currentRealName else maskRealName(currentRealName))
        binding.etIdCard.setText(if (editing) currentIdCard else PaymentIdentity.mask(currentIdCard))

        if (editing) {
            // Places the cursor at the end of the prefilled text.
            binding.etName.setSelection(binding.etName.text?.length ?: 0)
            if (isAlipay()) {
                binding.etAlipay.setText(currentAccount)
                binding.etAlipay.setSelection(binding.etAlipay.text?.length ?: 0)
            } else {
                binding.etBankName.setText(currentBankName)
                binding.etBankCard.setText(currentAccount)
                binding.etBankCard.setSelection(binding.etBankCard.text?.length ?: 0)
                binding.etBankBranch.setText(currentBankBranch)
            }
        } else {
            if (isAlipay()) {
                binding.etAlipay.setText(maskAlipay(currentAccount))
            } else {
                // Bank name and branch are shown unmasked even in read-only mode. Only the card
                // number is masked.
                binding.etBankName.setText(currentBankName)
                binding.etBankCard.setText(maskBankCard(currentAccount))
                binding.etBankBranch.setText(currentBankBranch)
            }
        }

        // Only the fields for the current account type get their focus and styling changed. Hidden
        // rows keep their previous state.
        editableFields().forEach { field ->
            field.isFocusable = editing
            field.isFocusableInTouchMode = editing
            field.isCursorVisible = editing
            if (!editing) {
                // Clearing focus keeps the focus from staying on a field that has just become
                // read-only.
                field.clearFocus()
            }
            field.background = ContextCompat.getDrawable(
                this,
                if (editing) R.drawable.bg_withdraw_input_editable else R.drawable.bg_withdraw_input_readonly
            )
            field.setTextColor(
                ContextCompat.getColor(
                    this,
                    if (editing) R.color.color_2A3034 else R.color.color_ADB1BA
                )
            )
        }

        // Hints are set for all six inputs, including rows hidden for this account type.
        binding.etName.hint = if (editing) "请输入姓名" else "暂无信息"
        binding.etIdCard.hint = if (editing) "请输入身份证号" else "暂无信息"
        binding.etAlipay.hint = if (editing) "请输入支付宝号" else "暂无信息"
        binding.etBankName.hint = if (editing) "请输入所属银行" else "暂无信息"
        binding.etBankCard.hint = if (editing) "请输入银行卡号" else "暂无信息"
        binding.etBankBranch.hint = if (editing) "请输入开户支行" else "暂无信息"
    }

    /**
     * Mobile numbers and emails use the StringUtils formats. Anything else over four characters
     * keeps two characters at each end around a fixed four stars, for example "abcdefg" becomes
     * "ab****fg". Four characters or fewer become all stars.
     */
    private fun maskAlipay(alipay: String): String = when {
        alipay.isBlank() -> ""
        StringUtils.isMobile(alipay) -> StringUtils.settingPhone(alipay)
        StringUtils.isEmail(alipay) -> StringUtils.settingEmail(alipay)
        alipay.length <= 4 -> "*".repeat(alipay.length)
        else -> alipay.take(2) + "****" + alipay.takeLast(2)
    }

    /**
     * Works on the trimmed name. For example, " ABCD " trims to length 4 and becomes "A**D", and a
     * two-character name keeps only its first character.
     */
    private fun maskRealName(realName: String): String = when (realName.trim().length) {
        0 -> ""
        1 -> "*"
        2 -> realName.trim().take(1) + "*"
        else -> realName.trim().take(1) + "*".repeat(realName.trim().length - 2) + realName.trim().takeLast(1)
    }

    /**
     * Spaces are removed first. For example, "6222 0212 3456 7890" becomes 16 digits, then 4
     * shown, 9 stars and 3 shown, giving "6222*********890". Seven characters or fewer become all
     * stars.
     */
    private fun maskBankCard(bankCardNo: String): String {
        val normalizedBankCard = bankCardNo.replace(" ", "")
        if (normalizedBankCard.isBlank()) {
            return ""
        }
        if (normalizedBankCard.length <= 7) {
            return "*".repeat(normalizedBankCard.length)
        }
        return normalizedBankCard.take(4) +
            "*".repeat(normalizedBankCard.length - 7) +
            normalizedBankCard.takeLast(3)
    }

    /**
     * The list order matches the on-screen order of the rows for each account type.
     */
    private fun editableFields(): List<EditText> {
        val binding = mBinding ?: return emptyList()
        return if (isAlipay()) {
            listOf(binding.etName, binding.etIdCard, binding.etAlipay)
        } else {
            listOf(binding.etName, binding.etIdCard, binding.etBankName, binding.etBankCard, binding.etBankBranch)
        }
    }

    private fun validateAndConfirm() {
        // The save button is disabled outside edit mode, and this check also blocks a call that
        // gets through anyway.
        if (!isEditing) return
        val binding = mBinding ?: return

        val name = binding.etName.text.toString().trim()
        if (name.isEmpty()) {
            showToast("请输入姓名")
            return
        }
        // A single-character name is rejected before StringUtils.isLegalName is consulted.
        if (name.length <= 1 || !StringUtils.isLegalName(name)) {
            showToast("姓名格式不正确，请检查后重试")
            return
        }

        // The ID number is normalised before both validation and sending, so the value sent is the
        // value that was checked.
        val idCard = PaymentIdentity.normalize(binding.etIdCard.text.toString())
        if (idCard.isEmpty()) {
            showToast("请输入身份证号")
            // Only the ID card checks move focus to the bad field. The other checks only show a
            // toast.
            binding.etIdCard.requestFocus()
            return
        }
        if (!PaymentIdentity.isValid(idCard)) {
            showToast("身份证号格式不正确，请检查后重试")
            binding.etIdCard.requestFocus()
            return
        }

        if (isAlipay()) {
            val alipay = binding.etAlipay.text.toString().trim()
            if (alipay.isEmpty()) {
                showToast("请输入支付宝号")
                return
            }
            // Only a mobile number or an email passes as an Alipay account.
            if (!StringUtils.isMobile(alipay) && !StringUtils.isEmail(alipay)) {
                showToast("支付宝账号格式不正确，请检查后重试")
                return
            }
            showConfirmDialog {
                mViewModel.requestUpdateAlipayAccount(
                    name,
                    alipay,
                    idCard
                )
            }
        } else {
            val bankName = binding.etBankName.text.toString().trim()
            // Internal spaces are removed rather than only trimmed, so grouped card input like
            // "6222 0212 3456 7890" passes as 16 digits.
            val bankCard = binding.etBankCard.text.toString().replace(" ", "")
            val bankBranch = binding.etBankBranch.text.toString().trim()
            if (bankName.isEmpty()) {
                showToast("请输入所属银行")
                return
            }
            if (bankCard.isEmpty()) {
                showToast("请输入银行卡号")
                return
            }
            // After spaces are removed, the card must have 12 to 19 characters, all of them
            // digits.
            if (bankCard.length !in 12..19 || !bankCard.all { it.isDigit() }) {
                showToast("银行卡号格式不正确，请检查后重试")
                return
            }
            if (bankBranch.isEmpty()) {
                showToast("请输入开户支行")
                return
            }
            // Nothing is sent until the user confirms the dialog.
            showConfirmDialog {
                mViewModel.requestUpdateBankCardAccount(
                    name,
                    bankCard,
                    bankName,
                    bankBranch,
                    idCard
                )
            }
        }
    }

    private fun showConfirmDialog(onConfirm: () -> Unit) {
        // The dialog reports 2 when the confirm button is pressed
        PublicDialog(this) { mode ->
            if (mode == 2) {
                onConfirm()
            }
        }.setTitle("确认保存")
            .setContent("请确认填写的信息准确无误，保存后将用于提现。")
            .show()
    }

    private fun isAlipay(): Boolean = accountType == 1
}
