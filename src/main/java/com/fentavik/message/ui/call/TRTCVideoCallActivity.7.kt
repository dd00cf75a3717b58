/*
 * Runs the video-call screen. It observes LiveData from MessageViewModel and CommonViewModel and
 * turns each result into a layout update, a chat message, a dialog or a follow-up request. The
 * peer profile lookup triggered by aVFitData sets mOppositeUserModel and chatJsonBean, and most
 * later gift and tip handlers read both. Paid actions follow a chain: a gift order or invite
 * result, then a balance recheck on success, or on STATE_NO_BEAN the gold price list, the charge
 * dialog, a wallet order, payment and the pay notify. Leaving the call clears the per-peer,
 * per-session gift state before the activity finishes.
 */
package com.fentavik.message.ui.call

import android.graphics.Bitmap
import androidx.core.text.HtmlCompat
import androidx.core.view.isVisible
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.google.gson.Gson
import com.fentavik.common.base.BaseActivity
import com.fentavik.common.bean.ChatJsonBean
import com.fentavik.common.bean.GiftBean
import com.fentavik.common.helper.inviteGift.InviteGiftOrders
import com.fentavik.common.helper.noAwardGift.CustomNoAwardGiftMessage
import com.fentavik.common.network.DataState
import com.fentavik.common.support.loginInfo
import com.fentavik.common.utils.DemoLog
import com.fentavik.common.utils.DialogUitl
import com.fentavik.common.utils.MessageCustomUtils
import com.fentavik.common.viewModel.CommonViewModel
import com.fentavik.common.widget.dialog.GiftBottomEqualDialog
import com.fentavik.common.widget.dialog.GiveGiftPlayDialog
import com.fentavik.common.widget.dialog.InviteGiftBottomDialog
import com.fentavik.message.R
import com.fentavik.message.bean.AVFitBean
import com.fentavik.message.bean.InviteGiftBean
import com.fentavik.message.bean.RefuseInviteGiftBean
import com.fentavik.message.databinding.ActivityTrtcVideoBinding
import com.fentavik.message.viewModel.MessageViewModel
import com.tencent.liteav.login.ProfileManager
import com.tencent.liteav.login.UserModel
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil

class TRTCVideoCallActivity : BaseActivity<ActivityTrtcVideoBinding>()  {
    /**
     * Assigned only in the profile lookup's onSuccess. The refuse and pass handlers check
     * isInitialized, but the other handlers read it directly, so they depend on the profile having
     * loaded first.
     */
    lateinit var mOppositeUserModel: UserModel
    /**
     * Set to true whenever a balance check does not succeed, together with the controller's
     * pending-refresh mark.
     */
    private var needRefreshBalanceOnResume = false
    /**
     * Created on first access with NewInstanceFactory, so the ViewModel class needs a no-argument
     * constructor; the provider scopes it to this activity's ViewModelStore.
     */
    val mCommonViewModel: CommonViewModel by lazy {
        ViewModelProvider(
            this,
            ViewModelProvider.NewInstanceFactory()
        ).get(CommonViewModel::class.java)
    }
    val mViewModel: MessageViewModel by lazy {
        ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(MessageViewModel::class.java)
    }

    /**
     * Nullable, and every handler reaches it through safe calls, so results that arrive while no
     * dialog exists are dropped.
     */
    @JvmField
    var giftBottomDialog: GiftBottomEqualDialog? = null
    private var inviteGiftBottomDialog: InviteGiftBottomDialog? = null
    /**
     * Read together with inviteGiftNumber when a pre-order succeeds, so both must be set before
     * that result is delivered.
     */
    lateinit var inviteGiftBean:GiftBean
    var inviteGiftNumber = 0 //礼物数量
    private var gson:Gson = Gson()
    /**
     * Stays null until the peer profile loads; Gson serializes a null value as the text "null" in
     * the extra JSON of gift messages.
     */
    private var chatJsonBean:ChatJsonBean? = null

    override fun initViewModel() {
        // Returning here registers no observers at all, and the initial balance request is skipped
        // as well.
        if (isFinishing) return
        val binding = mBinding ?: return
        // When needLoading is false the spinner is forced off, whatever value loading carries.
        mViewModel.loadingLiveData.observe(this, Observer {
            if (it.needLoading) {
                showLoading(it.loading)
            } else {
                showLoading(false)
            }
        })

        // A success with a null result returns without finishing; only STATE_FAILED closes the
        // screen.
        mViewModel.aVFitData.observe(this, Observer {
            if (it.dataState == DataState.STATE_SUCCESS) {
                val aVFitBean:AVFitBean? = it.result ?: return@Observer
                // The lookup is asynchronous, so the chat video check below runs before the
                // profile arrives.
                ProfileManager.getInstance().getUserInfoByUserId(
                    aVFitBean?.userId.toString(),
                    object : ProfileManager.GetUserInfoCallback {
                        override fun onSuccess(userModel: UserModel?) {
                            if (userModel == null) return
                            // Sets both avatar URLs at once so the layout has something to show
                            // while the bitmaps load.
                            binding.njtTrtcVideo.setCurrentUserAvatar(TRTCVideoLayout.TYPE_C2C, aVFitBean!!.userAvatar, loginInfo.userAvatar?:"")
                            mOppositeUserModel =  userModel
                            // The peer avatar bitmap is requested with a colour resource as
                            // placeholder; the two bitmap callbacks may complete in either order.
                            requestUrlImageFaceBitmap(userModel.userAvatar,R.color.color_fdfbf9,object :RequestBitmapCallBack{
                                override fun onBitmap(bitmap: Bitmap?) {
                                    binding.njtTrtcVideo.setCurrentUserAvatarBitmap(TRTCVideoLayout.TYPE_C2C,bitmap,requestBitMapWithId(R.color.color_fdfbf9))
                                }
                            })
                            // Loads the fit result's avatar and assigns it under the logged-in
                            // user's id, passing true as the last flag.
                            requestUrlImageFaceBitmap(aVFitBean!!.userAvatar,R.color.color_fdfbf9,object :RequestBitmapCallBack{
                                override fun onBitmap(bitmap: Bitmap?) {
                                    binding.njtTrtcVideo.setCurrentUserAvatarBitmap(TRTCVideoLayout.TYPE_C2C,loginInfo.userId.toString(),bitmap,null,true)
                                }
                            })
                            binding.tvNameTITanyia.text = userModel.userName?:""
                            // CHAT_VIDEO type with the fit result's name and avatar, both
                            // defaulting to empty strings; later serialized as the extra payload
                            // of custom gift messages.
                            chatJsonBean  = ChatJsonBean(ChatJsonBean.CHAT_VIDEO,aVFitBean.userName?:"",
                                aVFitBean.userAvatar?:"",null,null, 0)
                            gson = Gson()
                        }

                        // Any failed profile lookup closes the call screen.
                        override fun onFailed(code: Int, msg: String?) {
                            DemoLog.e("xxlfc",msg!!)
                            finish()
                        }
                    })

                // The download step runs only for a non-null, non-empty chatVideo value.
                if (!aVFitBean!!.chatVideo.isNullOrEmpty()){
                    downChatVideoMp4(aVFitBean!!.chatVideo)
                }
            }else if(it.dataState == DataState.STATE_FAILED){
                finish()
            }
        })
        // On success the custom gift message carries the returned order number, and a local tip
        // follows. Any other state posts the server message as a tip sent from the peer into the
        // user's own conversation.
        mViewModel.createPreGiveGiftOrderData.observe(this) {
            if (it.dataState == DataState.STATE_SUCCESS) {
                //赠送礼物
                sendInviteGift(inviteGiftBean, inviteGiftNumber, it.result!!.orderNo)
                sendInviteGiftTip(inviteGiftBean, inviteGiftNumber)
            } else {
                //预下单失败
                sendChatTip(it.msg, mOppositeUserModel.userId, loginInfo.userId.toString())
            }
        }
        // Results whose request is not an InviteGiftOrders.Request are ignored.
        mViewModel.refusePreGiftOrderData.observe(this) { response  ->
            val user = response.request as? InviteGiftOrders.Request ?: return@observe
            // The && conditions are evaluated left to right, so consumeForUi runs whenever the
            // peer is known, even for a failed result; the tip is sent only when it also returns
            // true and the state is success.
            if (::mOppositeUserModel.isInitialized && InviteGiftOrders.consumeForUi(
                    user,
                    peerUserId = mOppositeUserModel.userId.orEmpty(),
                    current = CallSessionController.currentSessionKey()
                ) && response.result.dataState == DataState.STATE_SUCCESS
            ) {
                // Here the logged-in user is the sender and the peer's conversation is the target,
                // the reverse of the pre-order failure tip.
                sendChatTip(
                    "对方已经拒绝您的礼物邀请",
                    loginInfo.userId.toString(),
                    mOppositeUserModel.userId
                )
            }
        }
        // Uses the same gating as the refuse handler. The gift details come from the request that
        // was sent, not from mOppositeUserModel or the response.
        mViewModel.passPreGiftOrderData.observe(this) { response->
            val user = response.request as? InviteGiftOrders.Request ?: return@observe
            if (::mOppositeUserModel.isInitialized && InviteGiftOrders.consumeForUi(
                    user,
                    peerUserId = mOppositeUserModel.userId.orEmpty(),
                    current = CallSessionController.currentSessionKey()
                )
            ) {
                val top = response.result
                val giftData = user.gift
                // A success with a null result does nothing; STATE_NO_BEAN opens the recharge flow
                // starting at page 1.
                if (top.dataState == DataState.STATE_SUCCESS) {
                    if (top.result != null) {
                        val entityMessageObject = CustomNoAwardGiftMessage()
                        entityMessageObject.giftId = giftData.giftId.toString()
                        entityMessageObject.giftType = giftData.giftType
                        entityMessageObject.giftName = giftData.giftName //礼物名称
                        entityMessageObject.giftAnimation = giftData.giftAnimation //礼物动画
                        entityMessageObject.giftNumber = giftData.giftNumber.toString() //礼物数量
                        entityMessageObject.giftImage = giftData.giftImage
                        entityMessageObject.sendUserId = loginInfo.userId.toString()
                        entityMessageObject.receiveUserName = user.prepared.peerName
                        entityMessageObject.receiveUserId = mOppositeUserModel.userId.toString()
                        entityMessageObject.receiveUserFaceUrl = user.prepared.peerAvatar
                        entityMessageObject.giftGold = giftData.giftGold
                        entityMessageObject.giftAmt = giftData.giftAmt
                        entityMessageObject.sendType = "2"
                        val info = MessageInfoUtil.buildCustomMessage(
                            Gson().toJson(entityMessageObject), giftData.giftName, null
                        )
                        val conversationInfo = ConversationInfo()
                        conversationInfo.isGroup = false
                        // The C2C conversation id is the prefix plus the peer id, so peer "1001"
                        // gives "c2c_1001"; sendInviteGift builds it the same way.
                        conversationInfo.id = "c2c_" + mOppositeUserModel.userId
                        MessageCustomUtils().sendCustomMessage(info, gson.toJson(chatJsonBean),conversationInfo)
                        //播放礼物动画
                        GiveGiftPlayDialog(mContext, giftData.giftAnimation) {
                            InviteGiftAnimUtils.instance?.onPlayEnd()
                        }.show()
                        // Rechecks the balance, because the accepted gift has changed it.
                        mCommonViewModel.requestCheckBalanceGold()
                    }
                } else if (top.dataState == DataState.STATE_NO_BEAN) {
                    mCommonViewModel.requestGoldQueryList(1)
                }
            }
        }
        // Any non-success shows the server message or a fallback text, then clicks hang-up;
        // onBackPressed clicks hang-up again and finishes.
        mViewModel.creatRoomData.observe(this, Observer { it ->
            DemoLog.d("xxlfc","creatRoomData:${it.result?.msg}")
            if(it.result.dataState!= DataState.STATE_SUCCESS){
                DialogUitl.showSimpleTipDialog(this,it.result.msg?:"创建失败！")
                binding?.tvHangup?.performClick()
                onBackPressed()
            }
        })
        // The spinner is shown only when the controller will not keep the connecting page alive
        // for this peer.
        mCommonViewModel.requestCheckBalanceGold(
            loadingView = needInitialRefreshLoading(),
            needTipWhenReady = true
        )
        mCommonViewModel.loadingLiveData.observe(this, Observer {
            if (it.needLoading) {
                showLoading(it.loading)
            } else {
                showLoading(false)
            }
        })
        // On success the text is refreshed from loginInfo; any other state records the refresh as
        // pending, both locally and in CallSessionController.
        mCommonViewModel.checkBalanceGoldData.observe(this) {
            if (it.dataState == DataState.STATE_SUCCESS) {
                refreshBalanceDisplay()
                return@observe
            }
            needRefreshBalanceOnResume = true
            CallSessionController.markBalanceRefreshPending()
        }
        // The gift list goes to whichever of the two gift dialogs currently exists.
        mCommonViewModel.giftConfData.observe(this, Observer {
            if (it.dataState == DataState.STATE_SUCCESS) {
                giftBottomDialog?.setGiftList(it.result)
                inviteGiftBottomDialog?.setGiftList(it.result)
            }
        })

        // A video gift is queued when another is playing and shown right away otherwise. The tip,
        // the video gift message and a balance recheck without spinner follow in every success
        // case.
        mCommonViewModel.newGiveGiftOrderData.observe(this, Observer {
            if (it.dataState == DataState.STATE_SUCCESS) {
                if (GiftVideoControl.videoPlaying) {
                    GiftVideoControl.addGiftVideo(
                        GiftMessage(
                            GiftType.CUSTOM_VIDEO,
                            null,
                            true,
                            it.giftBean
                        )
                    )
                }else{
                    showVideoGiftAnim(it.giftBean)
                }
                //发送消息
                sendChatTip(it.msg, mOppositeUserModel.userId, loginInfo.userId.toString())
                //赠送视频礼物
                sendVideoGiftMessage(mCommonViewModel,mOppositeUserModel.userId,it.result,it.giftBean)
                mCommonViewModel.requestCheckBalanceGold(
                    loadingView = false,
                    needTipWhenReady = true,
                    fresh = null
                )
            } else if (it.dataState == DataState.STATE_NO_BEAN) {
                // Insufficient balance requests page 1 of the price list with arguments 0 and
                // false, which leads into the charge dialog.
                mCommonViewModel.requestGoldQueryList(1, 0, false)
            }
        })
        // The list is stored in ChargeListDataHolder first, so the dialog below can read it back.
        // The cast to a list of WalletGoldPriceBean is unchecked.
        mCommonViewModel.goldQueryListData.observe(this, Observer {
            if (it.dataState == DataState.STATE_SUCCESS) {
                // 保存充值列表数据
                ChargeListDataHolder.getInstance()
                    .setData(it.result as MutableList<WalletGoldPriceBean?>?)
                //视频通话页面中余额不足 弹出充值界面
                val chargeBottomDialog =
                    ChargeBottomDialog(this, mutableListOf(), object :ChargeBottomDialog.SelectClickCallback {
                        // The pay channel is stored before the order is created because the
                        // subPayData handler reads it later to decide whether the Ali notify step
                        // runs.
                        override fun onClickCallback(walletGoldPriceBean: WalletGoldPriceBean?, payChannel: Int) {
                            PayHelper.getInstance().setPayChannel(payChannel)
                            mCommonViewModel.walletCreateOrder(walletGoldPriceBean!!.getPriceId())
                        }
                    })
                // The dialog starts with an empty list and then takes the holder's data; a
                // non-empty result overrides it again before showing.
                chargeBottomDialog.setVips(ChargeListDataHolder.getInstance().getData())
                val vips = it.result
                // With a null or empty result only the toast appears, and the charge dialog is
                // never shown.
                if (vips != null && vips.size > 0) {
                    giftBottomDialog?.setVips(vips, it.totalCount)
                    inviteGiftBottomDialog?.setVips(vips)
                    chargeBottomDialog.setVips(vips)
                    chargeBottomDialog.show()
                } else {
                    toast("暂无充值列表")
                }
            }
        })

        // A created order goes straight into payment, with no confirmation step.
        mCommonViewModel.walletCreateOrderData.observe(this, Observer {
            if (it.dataState == DataState.STATE_SUCCESS) {
                //下单成功直接支付
                PayUtils.getInstance().pay(
                    mContext, it.result, mCommonViewModel
                )
            }
        })
        // After a successful payment only the sandpay Ali channel triggers a notify call; failures
        // show the server message.
        mCommonViewModel.subPayData.observe(this, Observer {
            if (it.dataState == DataState.STATE_SUCCESS) {
                //支付成功
                if (PayHelper.getInstance().getPayChannel() == WalletGoldPriceBean.PAY_CHANNEL_SANDPAY_ALI) {
                    PayUtils.aliPayNotify(mCommonViewModel)
                }
            } else if (it.dataState == DataState.STATE_FAILED) {
                toast(it.msg)
            }
        })
        mCommonViewModel.getHisPageData.observe(this, Observer {
            if (it.dataState == DataState.STATE_SUCCESS) {
                val experienceBean = it.result
                // Ten or more items are treated as a full page: the page number advances, for
                // example from 1 to 2, the tab becomes 1 and the scroll position resets to the
                // top.
                if (experienceBean?.items != null && experienceBean.items.size >= 10) {
                    experienceBean.page++
                    experienceBean.tab = 1
                    experienceBean.firstVisibleItemPosition = 0
                    giftBottomDialog?.setGiftRecordData(experienceBean)
                } else {
                    // With fewer than ten items, or none, an empty list is set before passing the
                    // data on.
                    experienceBean?.items = ArrayList()
                    giftBottomDialog?.setGiftRecordData(experienceBean)
                }
            }
        })
    }
    /**
     * Asks the controller whether the connecting page will be kept alive for this peer id; the
     * spinner is needed only when it will not.
     */
    private fun needInitialRefreshLoading(): Boolean {
        return !CallSessionController.willKeepConnectingPageAlive(getOppositeUid())
    }

    /**
     * A visible VIP layout is hidden, and otherwise the stored reason key is removed; in both
     * cases the call is hung up, gift state is cleared and the activity finishes.
     */
    override fun onBackPressed() {
        if(mBinding?.layoutVip?.isVisible == true){
            mBinding?.layoutVip?.hide()
        }else RouterJump.sp_removeKey(SPKey.KEY_CUSET_SPDIG_REASON)
        //视频通话中挂断
        mBinding?.apply {
            tvHangup.performClick()
        }
        // Invite orders and the gift queue are cleared for this peer and session key, the video
        // gift queue is emptied, and a local message records that gifts went unshown.
        if(mOppositeUserModel !=null) {
            val mSessionManager = CallSessionController.currentSessionKey()
            val peerManager = mOppositeUserModel.userId.orEmpty()
            InviteGiftOrders.clearForUi(peerManager, mSessionManager)
            GiftQueueHexCore.clearPeer(peerManager, mSessionManager)
            //当前礼物影片礼物队列
            GiftVideoControl.clear()
            GiftQueueHexCore.saveLocalCustomMessage(mOppositeUserModel.userId,"通话结束，礼物未展示")
        }
        finish()
    }

    /**
     * Builds a text message that is not marked as the user's own, attributes it to fromId and
     * sends it to the conversation whose id is toId. title must be non-null.
     */
    private fun sendChatTip(title:String?,fromId:String?,toId:String?){
        val it = MessageInfoUtil.buildTextMessage(title, TextMessageInfo(title!!,false,0),null)
        it.isSelf = false
        it.fromUser = fromId
        var chatInfo = ConversationInfo()
        chatInfo.id = toId
        IMKitCmdUtil.send(it, chatInfo, false,null)
    }

    /**
     * 发送邀请礼物
     */
    private fun sendInviteGift(
        giftBean: GiftBean?,
        giftNumber: Int,
        orderNo: String?
    ) {
        //下单成功后，发送礼物到后台
        val entityMessageObject = InviteGiftBean()
        // giftBean must be non-null; every later field is read from it.
        entityMessageObject.giftId = giftBean!!.giftId.toString()
        entityMessageObject.giftType = giftBean.giftType
        entityMessageObject.giftName = giftBean.giftName //礼物名称
        entityMessageObject.giftAnimation = giftBean.giftAnimation //礼物动画
        // The count is stored as a string, so 3 becomes "3".
        entityMessageObject.giftNumber = "" + giftNumber //礼物数量
        entityMessageObject.giftImage = giftBean.giftImage
        entityMessageObject.giftGold = giftBean.giftGold
        entityMessageObject.giftAmt = giftBean.giftAmt
        entityMessageObject.sendUserId = loginInfo.userId.toString() //赠送用户
        entityMessageObject.sendUserName = loginInfo.nickName.orEmpty()
        entityMessageObject.sendUserFaceUrl = loginInfo.avatar.orEmpty()
        entityMessageObject.receiveUserId = mOppositeUserModel.userId //被赠送用户
        // Time of sending in milliseconds since the epoch.
        entityMessageObject.timestamp =
            System.currentTimeMillis()
        entityMessageObject.orderNo = orderNo //礼物订单号
        entityMessageObject.sendMsgTip = true
        val info = MessageInfoUtil.buildCustomMessage(
            Gson().toJson(entityMessageObject),
            giftBean.giftName, null
        )
        val conversationInfo = ConversationInfo()
        conversationInfo.isGroup = false
        conversationInfo.id = "c2c_" + mOppositeUserModel.userId
        // Sent to the peer's C2C conversation, with chatJsonBean serialized as the extra payload.
        MessageCustomUtils().sendCustomMessage(
            info,
            gson.toJson(chatJsonBean),
            conversationInfo,
            false,null)
    }

    /**
     * 发消息 提醒用户礼物支付信息
     */
    private fun sendInviteGiftTip(giftBean: GiftBean?, giftNumber: Int) {
        // The value comes from GiftAwardHelper, and the whole bean is serialized to JSON before
        // being placed into the HTML text.
        val sendParams = RefuseInviteGiftBean()
        sendParams.getRealGiftValue = GiftAwardHelper.getRealGiftValue(giftBean)
        val str = gson.toJson(sendParams)
        // With giftNumber 3 the text starts "您给TA赠送了3个礼物", and the JSON sits inside a coloured
        // font tag.
        val s = "您给TA赠送了" + giftNumber + "个礼物，收入<font color='#fe296f'>" + str + "</font>映票\n对方开启活动礼物专享可获额外奖励"
        // The message body is the HTML converted to plain text, while the raw HTML string is kept
        // as the extra.
        val msg: MessageInfo? = MessageInfoUtil.buildTextMessage(
            HtmlCompat.fromHtml(s, HtmlCompat.FROM_HTML_MODE_COMPACT).toString()
        )
        // The message is marked as the user's own, and both the sender and the conversation id are
        // the logged-in user id, or empty when that id is null.
        msg!!.isSelf = true
        msg.setExtra(s)
        msg.fromUser = loginInfo.userId?.toString() ?: ""
        val chatInfo = ConversationInfo()
        chatInfo.id = loginInfo.userId?.toString() ?: ""
        IMKitCmdUtil.send(msg, chatInfo, false, null)
    }
    /**
     * Set to true only when the chat video already has a download path.
     */
    private var isShowChatVideo = false
    private fun downChatVideoMp4(chatVideo:String){
        // The video is shown only when FileUtils returns a path; otherwise nothing happens.
        FileUtils.getDownloadVideoPath(mContext,chatVideo)?.let {
            isShowChatVideo = true
            //展示视频
            GiftCustomVideo.newInstance(chatVideo, CallVideoManager(), this).show()
        }
    }
    /**
     * 刷新余额显示
     */
    private fun refreshBalanceDisplay() {
        // Does nothing until the call layout is bound.
        if (mBinding?.njtTrtcVideo == null) {
            return
        }
        // The shown balance is read from loginInfo, not from the balance-check result.
        val price = loginInfo.userBalanceAmount
        mBinding?.tvBalance2?.text = price.toString()
    }
}
