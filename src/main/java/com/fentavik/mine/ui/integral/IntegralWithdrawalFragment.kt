/*
 * Lets the user pick a points-to-cash withdrawal option, accept an agreement and submit the
 * application. initData requests the withdrawal bill log and the option config. When the log has
 * entries, the lowest-amount option is dropped from the list, whichever response arrives first.
 * Tapping an option either prompts a VIP upgrade or fetches an agreement. A successful agreement
 * fetch builds an IntegralWithdrawalDialog that submits the application or opens account editing.
 * marksconfigBean and submittedPayChannel carry the tapped option and the chosen channel from the
 * click to the success navigation.
 */
package com.fentavik.mine.ui.integral

import com.alibaba.android.arouter.launcher.ARouter
import com.google.gson.Gson
import com.jeremyliao.liveeventbus.LiveEventBus
import com.fentavik.common.base.BaseFragment
import com.fentavik.common.bean.MarksconfigBean
import com.fentavik.common.network.DataState
import com.fentavik.common.support.loginInfo
import com.fentavik.common.support.myInfo
import com.fentavik.common.utils.GoldBalanceCacheUpdater
import com.fentavik.common.utils.SpUtils
import com.fentavik.common.utils.singleclick.determineTriggerSingleClick
import com.fentavik.common.viewModel.CommonViewModel
import com.fentavik.common.widget.AllPaddingDecoration
import com.fentavik.common.widget.dialog.PublicDialog
import com.fentavik.mine.R
import com.fentavik.mine.bean.PaymentAccountSavedEvent
import com.fentavik.mine.databinding.FragmentIntegralWithdrawalBinding
import com.fentavik.mine.ui.adapter.IntegralWithdrawalAdapter
import com.fentavik.mine.ui.dialog.IntegralWithdrawalDialog
import com.fentavik.mine.viewModel.MineViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

class IntegralWithdrawalFragment : BaseFragment<FragmentIntegralWithdrawalBinding>() {

    val mViewModel: MineViewModel by viewModel()
    private val mCommonViewModel: CommonViewModel by viewModel()


    /**
     * Becomes true once a bill-log page with entries has arrived. It tells the config observer to
     * drop the cheapest option, and tells the bill observer whether the adapter list was already
     * trimmed.
     */
    private var isHasWithdrawal = false

    private val mAdapter: IntegralWithdrawalAdapter by lazy {
        IntegralWithdrawalAdapter(null)
    }

    /**
     * Set only in the item click handler. The apply-cash and agreement observers read it, so they
     * rely on an item having been tapped first.
     */
    lateinit var marksconfigBean: MarksconfigBean
    /** 本次申请提交时选择的支付通道，成功时用于跳转参数 */
    var submittedPayChannel = 2


    /**
     * Replaced on every successful agreement fetch. Bus events and profile updates reach only the
     * dialog most recently built.
     */
    private var withdrawalDialog: IntegralWithdrawalDialog? = null
    override fun getLayoutId(): Int = R.layout.fragment_integral_withdrawal

    override fun initView() {
        if (mBinding != null) {
            // Binds the fragment into the layout's data-binding variable so the layout can
            // reference it.
            mBinding!!.fragment = this@IntegralWithdrawalFragment
            mBinding!!.recyclerView.apply {
                addItemDecoration(
                    AllPaddingDecoration(
                        mContext,
                        R.dimen.dp_4
                    )
                )
                adapter = mAdapter
                mAdapter.run {
                    addChildClickViewIds(R.id.clItem)
                    setOnItemChildClickListener { adapter, view, position ->
                        view.determineTriggerSingleClick {
                            // The tapped option is stored before branching, so the later agreement
                            // and apply-cash callbacks use this same item.
                            marksconfigBean = mAdapter.getItem(position)
                            when (view.id) {
                                R.id.clItem -> {
                                    // Options flagged "1" by isVip() are blocked for users whose
                                    // lvMember is below 1. For example, lvMember 0 on a VIP option
                                    // shows the prompt instead of fetching an agreement.
                                    if (marksconfigBean.isVip() == "1" && loginInfo.lvMember < 1) {
                                        PublicDialog(
                                            mContext
                                        ) {
                                            if (it == 2) {
                                                // Button 2 opens the VIP page and passes the profile
                                                // JSON cached under "myInfo", which the myInfoData
                                                // observer writes. If nothing is cached, an empty
                                                // string is passed.
                                                ARouter.getInstance()
                                                    .build("/mine/VipPrivilegeActivity")
                                                    .withString(
                                                        "result",
                                                        SpUtils.getString("myInfo", "") ?: ""
                                                    )
                                                    .navigation()
                                            }
                                        }.setTitle("温馨提示")
                                            .setContent("大额提现须开通VIP后使用")
                                            .show()
                                    } else {
                                        // Requests agreement "37" when isToday() returns "1" and
                                        // "36" otherwise. The response is handled by the
                                        // agreementData observer, which opens the withdrawal
                                        // dialog.
                                        mCommonViewModel.requestGetAgreement(if (marksconfigBean.isToday() == "1") "37" else "36")
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    override fun init() {

    }

    override fun initData() {
        if (mBinding != null) {
            // Every "updateUserDetails" event refetches the profile. Only a
            // PaymentAccountSavedEvent also hands its channel to the open dialog.
            LiveEventBus.get<Any>("updateUserDetails").observe(this) { event ->
                if (event is PaymentAccountSavedEvent) {
                    withdrawalDialog?.onPaymentAccountSaved(event.payChannel)
                }
                mCommonViewModel.requestGetMyInfo()
            }
            // This request and the config request below run together. Their observers coordinate
            // through isHasWithdrawal, so the arrival order does not change the final list.
            mViewModel.requestMarksBillLog(marksType = 2, page = 1)
            mCommonViewModel.requestGetMarksConfig()
        }
    }

    override fun initViewModel() {
        if (mBinding != null) {
            mViewModel.run {
                loadingLiveData.observe(this@IntegralWithdrawalFragment) {
                    if (it.needLoading) showLoading(it.loading)
                    else showLoading(false)
                }

                marksApplyCashData.observe(this@IntegralWithdrawalFragment) { baseBean ->
                    when (baseBean.dataState) {
                        DataState.STATE_SUCCESS -> {
                            mViewModel.requestMarksBillLog(
                                marksType = 2,
                                page = 1
                            )
                            // Success refreshes the bill log and opens the success page with the
                            // amount and points of the tapped option. It also passes the channel
                            // recorded when the dialog submitted.
                            ARouter.getInstance()
                                .build("/mine/WithdrawalSuccessActivity")
                                .withDouble("money", marksconfigBean.amt)
                                .withDouble("integral", marksconfigBean.marks)
                                .withInt("paymentChannel", submittedPayChannel)
                                .navigation()
                        }

                        DataState.STATE_FAILED -> {
                            when(baseBean.code){
                                // Only codes 20001 and 20002 get handling, a prompt to go to
                                // signing. Other failure codes show nothing here.
                                20001,20002-> {
                                    PublicDialog(
                                        mContext
                                    ) {
                                        if (it == 2) {
                                            // Button 2 opens signing with the tapped option's
                                            // points and id.
                                            ARouter.getInstance()
                                                .build("/mine/SignOnActivity")
                                                .withDouble("marks", marksconfigBean.marks)
                                                .withInt("marksCashId", marksconfigBean.id)
                                                .navigation()
                                        }
                                    }.setTitle("温馨提示")
                                        .setContent("您还未完成签约，需要先完成签约认证才能提现，是否前往签约？")
                                        .show()
                                }
                            }
                        }

                        else -> {}
                    }
                }

                marksBillData.observe(this@IntegralWithdrawalFragment) { baseBean ->
                    if (baseBean.dataState == DataState.STATE_SUCCESS) {
                        if (baseBean.result?.list?.isNotEmpty() == true) {
                            // The previous value is captured before setting the flag. This way a
                            // later refresh, such as the one after a successful application, does
                            // not remove a second option.
                            val alreadyTrimmed = isHasWithdrawal
                            isHasWithdrawal = true
                            mAdapter.data.apply {
                                // Trims here only if the config already filled the adapter and no
                                // trim has happened yet. For example, options with amt 1, 5 and 10
                                // become 5 and 10. If the adapter is still empty, the config
                                // observer trims instead.
                                if (this.isNotEmpty() && !alreadyTrimmed) {
                                    this.minByOrNull { item -> item.amt }?.let {
                                        remove(it)
                                        mAdapter.setList(this)
                                    }
                                }
                            }
                        } else {
                            isHasWithdrawal = false
                        }
                    }
                }
            }

            mCommonViewModel.run {
                loadingLiveData.observe(this@IntegralWithdrawalFragment) {
                    if (it.needLoading) showLoading(it.loading)
                    else showLoading(false)
                }

                // If the bill log arrived first, the lowest-amt option is removed from the fresh
                // config before display. A null result passes straight to setList.
                marksConfigData.observe(this@IntegralWithdrawalFragment) { baseBean ->
                    if (baseBean.dataState == DataState.STATE_SUCCESS) {
                        val result = baseBean.result
                        if (isHasWithdrawal) {
                            result?.minByOrNull { item -> item.amt }?.let { item ->
                                result.remove(item)
                            }
                        }
                        mAdapter.setList(result)
                    }
                }

                agreementData.observe(this@IntegralWithdrawalFragment) { baseBean ->
                    if (baseBean.dataState == DataState.STATE_SUCCESS) {
                        baseBean.result?.let {
                            // The dialog gets the agreement content and two callbacks. The first
                            // submits the application with the chosen channel. The second opens
                            // account editing for a payment type.
                            withdrawalDialog =
                                IntegralWithdrawalDialog(
                                    mContext,
                                    it.content,
                                    {
                                        // The channel is recorded before the request, because the
                                        // success observer reads it for navigation.
                                        submittedPayChannel = it
                                        mViewModel.requestMarksApplyCash(
                                            marksconfigBean.marks,
                                            marksconfigBean.id,
                                            it
                                        )
                                    }, { paymentType, currentPaymentAccount ->
                                        val info = myInfo
                                        // Opens account editing with the dialog's current account,
                                        // plus the name, ID card and bank details from the
                                        // profile.
                                        ARouter.getInstance()
                                            .build("/mine/PaymentAccountActivity")
                                            .withInt("type", paymentType)
                                            .withString("result", currentPaymentAccount)
                                            .withString("name", info.realName)
                                            .withString("idCard", info.idCard)
                                            .withString("paymentBankName", info.bankName)
                                            .withString("paymentBankBranch", info.bankBranch)
                                            .navigation()
                                    })
                            withdrawalDialog?.show()
                        }
                    }
                }

                myInfoData.observe(this@IntegralWithdrawalFragment) { baseBean ->
                    if (baseBean.dataState == DataState.STATE_SUCCESS) {
                        baseBean.result?.let {
                            // Nothing is cached or pushed to the dialog unless
                            // GoldBalanceCacheUpdater.prepareProfileForDisplay returns true for
                            // this profile.
                            if (GoldBalanceCacheUpdater.prepareProfileForDisplay(it)) {
                                if (baseBean.dataState == DataState.STATE_SUCCESS) {
                                    baseBean.result?.let {
                                        if (it.userId > 0) {
                                            // The JSON is cached only for a positive userId. This
                                            // cache is what the VIP prompt forwards.
                                            SpUtils.put("myInfo", Gson().toJson(it))
                                        }
                                        // Refreshes the open dialog's Alipay and bank card
                                        // entries, for example after an account is saved on the
                                        // editing page.
                                        withdrawalDialog?.updatePaymentAccounts(it.alipay, it.bankCardNo)
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

}
