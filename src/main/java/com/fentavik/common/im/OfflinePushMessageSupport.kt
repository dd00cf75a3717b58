/*
 * Builds the offline push title and body for an outgoing IM message and fills in the vendor
 * channel fields. configure first checks the custom element's data with MessageAlertContent and
 * turns push off for control payloads. For other messages it picks preview text by element type,
 * flattens whitespace, truncates the text and applies default labels.
 */
package com.fentavik.common.im

import com.fentavik.common.support.cachedMyInfo
import com.fentavik.common.support.loginInfo
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMOfflinePushInfo

object OfflinePushMessageSupport {
    @JvmStatic
    fun currentSenderName(): String {
        // A missing or blank cached nickname falls back to the login nickname, and trimming
        // happens after that choice, so a whitespace-only login nickname gives "".
        return cachedMyInfo?.nickName.orEmpty().ifBlank { loginInfo.nickName }.trim()
    }

    @JvmStatic
    fun configureChannels(info: V2TIMOfflinePushInfo) {
        info.setAndroidOPPOChannelID("100001")
        info.setAndroidXiaoMiChannelID("126043")
        info.setAndroidHuaWeiCategory("IM")
    }

    @JvmStatic
    fun configure(
        info: V2TIMOfflinePushInfo,
        message: V2TIMMessage,
        fallback: String?,
        senderName: String?,
    ) {
        val rawCustomData = message.customElem?.data?.decodeToString().orEmpty()
        val suppressed = rawCustomData.isNotBlank() && MessageAlertContent.isControl(rawCustomData)
        // The flag is set before the early return, so a reused info object gets push turned back
        // on for ordinary messages.
        info.disablePush(suppressed)
        if (suppressed) return
        // The fallback is used only for unlisted element types, and it becomes "" when it starts
        // with "{" after leading whitespace. Runs of CR, LF and tab then become one space, and the
        // result keeps 180 characters.
        val content = when (message.elemType) {
            V2TIMMessage.V2TIM_ELEM_TYPE_TEXT -> message.textElem?.text.orEmpty()
            V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM -> MessageAlertContent.customPreview(rawCustomData, false)
            V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE -> "[图片]"
            V2TIMMessage.V2TIM_ELEM_TYPE_SOUND -> "[语音]"
            V2TIMMessage.V2TIM_ELEM_TYPE_VIDEO -> "[视频]"
            V2TIMMessage.V2TIM_ELEM_TYPE_FILE -> "[文件]"
            V2TIMMessage.V2TIM_ELEM_TYPE_FACE -> "[表情]"
            else -> fallback.orEmpty().takeUnless { it.trimStart().startsWith("{") }.orEmpty()
        }.replace(Regex("""[\r\n\t]+"""), " ").take(180)
        info.title = senderName.orEmpty().ifBlank { "新消息" }.take(60)
        info.desc = content.ifBlank { "[新消息]" }
        configureChannels(info)
    }
}
