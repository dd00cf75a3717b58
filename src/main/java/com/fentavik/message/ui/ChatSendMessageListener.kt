/*
 * Handles the input bar's send events for voice, text and custom emoji. Each send first needs
 * ensureMyInfoForInteraction to pass and both sex values to be non-zero. When a sex value is 0,
 * the handler shows a toast and refreshes the missing profile instead of sending, so the user has
 * to send again. Voice is uploaded to Tencent cloud storage before being sent, while text and
 * emoji go straight to sendFreeChatMessage as types 1 and 2.
 */
package com.fentavik.message.ui

import androidx.fragment.app.FragmentActivity

import com.jeremyliao.liveeventbus.LiveEventBus
import com.fentavik.common.bean.TXCloudRequestInfo
import com.fentavik.common.support.loginInfo
import com.fentavik.common.utils.PermissionUtils
import com.fentavik.common.widget.dialog.PermissInfoAlertDialog
import com.tbruyelle.rxpermissions3.RxPermissions
import com.tencent.qcloud.tim.uikit.component.face.Emoji
import com.tencent.qcloud.tim.uikit.modules.chat.layout.input.InputLayout
import com.tencent.qcloud_file.OnTXCloudUpLoadCallBack
import com.tencent.qcloud_file.TecentQCloudUtils

class ChatSendMessageListener(private val activity: ChatActivity) :
    InputLayout.SendMessageListener {

    override fun onSendAudio(audioRecordPath: String, duration: Int) {
        if (!activity.ensureMyInfoForInteraction()) {
            return
        }
        if (activity.mySex == 0) {
            activity.showToast("暂未获取到数据，请稍后重试。")
            activity.mCommonViewModel.requestGetMyInfo(true)
            return
        }
        if (activity.otherSex == 0) {
            activity.showToast("暂未获取到数据，请稍后重试.")
            activity.retryCurrentChatUserData(false)
            return
        }
        // Path, duration and qiNiuType are set on the activity before the upload starts, and the
        // callback itself forwards only the upload info.
        activity.mediaUri = audioRecordPath
        activity.duration = duration
        activity.qiNiuType = 2
        TecentQCloudUtils.initTencentQCloud(activity)
            .upLoadFile(2, activity.mediaUri, object : OnTXCloudUpLoadCallBack {
                override fun onAchieve(strValue: String, code: Int, info: Any?) {
                    // Code 0 means the upload succeeded and info is cast to TXCloudRequestInfo for
                    // sending. Any other code shows strValue as a toast.
                    if (code == 0) {
                        activity.SendMsg2S(info as TXCloudRequestInfo)
                    } else {
                        activity.showToast(strValue)
                    }
                }

                override fun onProgress(value: Long, value2: Long, info: Any?) {
                }
            }, 2)

    }

    override fun onSendText(content: String) {
        if (!activity.ensureMyInfoForInteraction()) {
            return
        }
        if (activity.mySex == 0) {
            // Unlike voice and emoji, text first falls back to the cached login sex and still
            // requests fresh info. It aborts only if that fallback is also 0.
            activity.mySex = loginInfo.sex
            activity.mCommonViewModel.requestGetMyInfo(true)
            if (activity.mySex == 0) {
                activity.showToast("暂未获取到数据，请稍后重试!")
                return
            }
        }
        if (activity.otherSex == 0) {
            activity.showToast("暂未获取到数据，请稍后重试 ！")
            activity.retryCurrentChatUserData(false)
            return
        }
        activity.sendFreeChatMessage(1, content)
    }

    override fun onSendCustomEmoji(groupIndex: Int, emoji: Emoji) {
        if (!activity.ensureMyInfoForInteraction()) {
            return
        }
        if (activity.mySex == 0) {
            activity.showToast("暂未获取到数据，请稍后重试~")
            activity.mCommonViewModel.requestGetMyInfo(true)
            return
        }
        if (activity.otherSex == 0) {
            activity.showToast("暂未获取到数据，请稍后重试~~")
            activity.retryCurrentChatUserData(false)
            return
        }
        // Emoji go out as a fixed 60x60 image whose content is "groupIndex|filter". For example,
        // group 3 with filter "abc" gives "3|abc".
        activity.imgWidth = 60
        activity.imgHeight = 60
        activity.sendFreeChatMessage(
            2,
            "$groupIndex|${emoji.filter}",
            activity.imgWidth,
            activity.imgHeight
        )
    }

    override fun onVoiceFailByPermission() {
        val permissDialog = PermissionUtils.checkPermissionWithDialog(
            activity,
            arrayOf(
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.RECORD_AUDIO
            )
            , "存储权限:用于数据缓存和聊天数据的缓存； \n" + "音频权限:用于聊天时发送语音消息和音视频通话时使用"

        )
        RxPermissions(activity as FragmentActivity).request(
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
            android.Manifest.permission.READ_EXTERNAL_STORAGE,
            android.Manifest.permission.RECORD_AUDIO
        ).subscribe { granted ->
            (permissDialog as PermissInfoAlertDialog?)?.dismiss()
            if (granted) {
                // Posting null on "getSDPermission" tells subscribers that all three permissions
                // are now granted.
                LiveEventBus.get<Any>("getSDPermission").post(null)
            }
        }
    }
}
