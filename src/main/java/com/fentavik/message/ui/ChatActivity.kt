package com.fentavik.message.ui

import android.Manifest
import android.graphics.BitmapFactory
import android.net.Uri
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import com.alibaba.android.arouter.facade.annotation.Route
import com.fentavik.common.base.BaseActivity
import com.fentavik.common.bean.CustomTcrlMiniCardBean
import com.fentavik.common.bean.DialogMenuBean
import com.fentavik.common.bean.TXCloudRequestInfo
import com.fentavik.common.call.CallDialRequestCoordinator
import com.fentavik.common.network.DataState
import com.fentavik.common.support.loginInfo
import com.fentavik.common.support.myInfo
import com.fentavik.common.utils.FreePrivateMessageFactory
import com.fentavik.common.utils.ImageUtils
import com.fentavik.common.utils.ToastUtil
import com.fentavik.common.viewModel.CommonViewModel
import com.fentavik.common.widget.dialog.MoreMenuDialog
import com.fentavik.common.widget.dialog.OpenPermissionDialog
import com.fentavik.message.R
import com.fentavik.message.databinding.ActivityChatBinding
import com.jeremyliao.liveeventbus.LiveEventBus
import com.luck.picture.lib.entity.LocalMedia
import com.tbruyelle.rxpermissions3.RxPermissions
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageHeaderHolder2
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil
import com.tencent.qcloud.tim.uikit.utils.BlacklistInteractionChecker
import com.tencent.qcloud_file.OnTXCloudUpLoadCallBack
import com.tencent.qcloud_file.TecentQCloudUtils
import org.koin.androidx.viewmodel.ext.android.viewModel
import java.io.File

/**
 * The one-to-one chat (TUIKit ChatLayout over the IM): text, voice, custom emoji and pictures go out
 * as the free private messages (award_text / award_image / award_audio) after the two-way blacklist
 * check; long press opens a message's menu, an avatar the profile; the call button dials by voice or
 * video. Opened with the Serializable extra "chatInfo".
 */
@Route(path = "/message/ChatActivity")
class ChatActivity : BaseActivity<ActivityChatBinding>() {
    val mCommonViewModel: CommonViewModel by viewModel()
    lateinit var mChatInfo: ChatInfo

    /** The user's role in the chat's message menus (the own sex: 1 man, 2 woman). */
    val role: Int get() = mySex
    var mySex = 0
    var otherSex = 0
    var callType = 0

    /** The voice message being uploaded: its file, length (ms) and upload type. */
    var mediaUri = ""
    var duration = 0
    var qiNiuType = 0
    var imgWidth = 0
    var imgHeight = 0

    /** The peer's profile card at the top of the chat. */
    private var headerHolder: MessageHeaderHolder2? = null

    private val pickPicture = registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        uri ?: return@registerForActivityResult
        val file = copyToCache(uri) ?: return@registerForActivityResult showToast("图片读取失败")
        ChatImageResultHandlerA(this)(mutableListOf(LocalMedia().apply { compressPath = file.path }))
    }

    override fun getLayoutId() = R.layout.activity_chat

    override fun init() {
        val chatInfo = intent.getSerializableExtra("chatInfo") as? ChatInfo
        if (chatInfo == null || chatInfo.id.isNullOrBlank()) {
            showToast("会话不存在")
            finish()
            return
        }
        mChatInfo = chatInfo
        mySex = myInfo.sex.takeIf { it != 0 } ?: loginInfo.sex
    }

    override fun initView() {
        mBinding?.activity = this
        mBinding?.toolbarLayout?.tvTitle?.text = mChatInfo.chatName ?: mChatInfo.id
        mBinding?.toolbarLayout?.toolbar?.setNavigationOnClickListener { finish() }
        mBinding?.flHeader?.let { header ->
            val card = layoutInflater.inflate(R.layout.message_adapter_item_header, header, false)
            header.addView(card)
            headerHolder = MessageHeaderHolder2(card)
            bindHeader(null)
        }
        mBinding?.chatLayout?.apply {
            setChatInfo(mChatInfo)
            inputLayout.setSendMessageListener(ChatSendMessageListener(this@ChatActivity))
            messageLayout.setOnItemLongClickListener(ChatMessageLongClickListener(this, this@ChatActivity))
            messageLayout.setMyInfo(myInfo)
        }
    }

    override fun initData() {
        retryCurrentChatUserData(false)
        mCommonViewModel.requestGetMyInfo()
    }

    override fun initViewModel() {
        mCommonViewModel.loadingLiveData.observe(this) { showLoading(it.needLoading && it.loading) }
        mCommonViewModel.myInfoData.observe(this) {
            val info = it.result ?: return@observe
            if (info.sex != 0) mySex = info.sex
            mBinding?.chatLayout?.messageLayout?.setMyInfo(info)
        }
        // A picture bubble of the chat was tapped: its picture opens full screen.
        LiveEventBus.get("clickMessagePicture", String::class.java).observe(this) { url ->
            if (!url.isNullOrBlank()) ImageUtils().showImagePreview(this, listOf(url), 0)
        }
        // A dial answered for a request that is still current opens the call page.
        mCommonViewModel.aVDialC2CData.observe(this) {
            val result = it.result ?: return@observe
            if (it.dataState != DataState.STATE_SUCCESS) return@observe
            val dialRequest = result.dialRequest ?: return@observe
            if (!CallDialRequestCoordinator.canContinue(dialRequest)) return@observe
            if (result.status == 1) CallDialRequestCoordinator.launch(result) else CallDialRequestCoordinator.cancel(dialRequest)
        }
        mCommonViewModel.getHisPageData.observe(this) {
            val user = it.result ?: return@observe
            if (it.dataState != DataState.STATE_SUCCESS || user.userId.toString() != mChatInfo.id) return@observe
            otherSex = user.sex
            bindHeader(
                CustomTcrlMiniCardBean(
                    user.userId, user.nickName, user.headPortrait, user.isReal, 0, user.sex, user.age, user.height,
                    user.weight, user.remark, user.city, user.jobs, user.audioUrl, 0, user.resource
                )
            )
            if (user.nickName.isNotBlank()) mBinding?.toolbarLayout?.tvTitle?.text = user.nickName
        }
    }

    override fun click(view: View) {
        when (view.id) {
            R.id.tvPicture -> pickPicture.launch("image/*")
            R.id.tvCall -> showCallMenu()
        }
    }

    /** A null card hides it (the peer's profile is not loaded yet). */
    private fun bindHeader(card: CustomTcrlMiniCardBean?) {
        val holder = headerHolder ?: return
        holder.setLoadingStatus(false, card)
        holder.layoutViews(MessageInfo(), 0)
    }

    /** The own profile must be loaded before the user can interact; it is fetched otherwise. */
    fun ensureMyInfoForInteraction(): Boolean = mCommonViewModel.ensureMyInfoForAction()

    /** Reloads the peer's profile (its sex decides what may be sent). */
    fun retryCurrentChatUserData(needLoading: Boolean) {
        val peer = mChatInfo.id.toIntOrNull() ?: return
        if (needLoading) showLoading(true)
        mCommonViewModel.requestGetHisPage(peer)
    }


    /**
     * Sends a free private message: 1 text, 2 picture or emoji ("group|filter") of width x height,
     * 3 voice (content is the uploaded file, of [duration] ms).
     */
    fun sendFreeChatMessage(type: Int, content: String, width: Int = 0, height: Int = 0) {
        val json = FreePrivateMessageFactory.build(type, content, loginInfo.userId, width, height, duration)
        val description = when (type) {
            1 -> content
            2 -> "[图片]"
            else -> "[语音]"
        }
        checkBlacklist {
            mBinding?.chatLayout?.sendMessage(MessageInfoUtil.buildCustomMessage(json, description, null), false)
        }
    }

    /** The uploaded voice message goes out as an award_audio message. */
    fun SendMsg2S(info: TXCloudRequestInfo) {
        sendFreeChatMessage(3, info.url)
    }

    /** Uploads the picture, then sends it with its size. */
    fun sendChatImage(path: String) {
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(path, bounds)
        imgWidth = bounds.outWidth.coerceAtLeast(0)
        imgHeight = bounds.outHeight.coerceAtLeast(0)
        qiNiuType = 1
        TecentQCloudUtils.initTencentQCloud(this).upLoadFile(1, path, object : OnTXCloudUpLoadCallBack {
            override fun onAchieve(strValue: String, code: Int, info: Any?) {
                if (code == 0) sendFreeChatMessage(2, (info as TXCloudRequestInfo).url, imgWidth, imgHeight) else showToast(strValue)
            }

            override fun onProgress(value: Long, value2: Long, info: Any?) {
            }
        }, 1)
    }

    /** Runs [action] only when neither side has blacklisted the other. */
    private fun checkBlacklist(action: () -> Unit) {
        BlacklistInteractionChecker.checkBothDirectionsBeforeSensitiveAction(mChatInfo.id) { result, _, _ ->
            runOnUiThread {
                when (result) {
                    BlacklistInteractionChecker.RESULT_ALLOWED -> action()
                    BlacklistInteractionChecker.RESULT_BLOCKED_BY_SELF -> showToast("发送失败，您已将对方拉黑")
                    BlacklistInteractionChecker.RESULT_BLOCKED_BY_PEER -> showToast("发送失败，对方已经将您拉黑")
                    else -> showToast("拉黑状态校验失败，请稍后重试")
                }
            }
        }
    }

    /** Voice or video: the microphone (and camera) first; a refusal offers the app's settings. */
    private fun showCallMenu() {
        if (!ensureMyInfoForInteraction()) return
        val epoch = CallDialRequestCoordinator.epoch()
        val target = mChatInfo.id
        val menu = arrayListOf(DialogMenuBean(getString(R.string.message_call_voice), 1), DialogMenuBean(getString(R.string.message_call_video), 2))
        MoreMenuDialog(this, menu) { item ->
            val permissions = if (item.clickType == 2) arrayOf(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA) else arrayOf(Manifest.permission.RECORD_AUDIO)
            RxPermissions(this).request(*permissions).subscribe { granted ->
                if (granted) {
                    CallTypeMenuAction(epoch, this, target)(item)
                } else {
                    OpenPermissionDialog(this, "通话需要麦克风和摄像头权限，请在设置中开启", AppSettingsPermissionHandler(this)).show()
                }
            }
        }.show()
    }

    private fun copyToCache(uri: Uri): File? = runCatching {
        val file = File(cacheDir, "chat_${System.currentTimeMillis()}.jpg")
        contentResolver.openInputStream(uri)!!.use { input -> file.outputStream().use { input.copyTo(it) } }
        file
    }.getOrNull()
}
