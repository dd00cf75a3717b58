/*
 * Mutable holder for an award-image chat message: the draw routine in
 * CustomAwardImageTIMUIController reads its image address, price, chat-card flag, equality flag,
 * sender and image size. From these it decides whether and how to show an award and how large to
 * draw the picture. Every field has a default, so an instance with values left unset still
 * renders.
 */
package com.fentavik.common.helper.awardImage

import com.tencent.qcloud.tim.uikit.utils.TUIKitConstants

class CustomAwardImageMessage {
    @JvmField
    var businessID: String = "award_image"
    private var content: String = ""
    private var typea = "0.0"
    private var feegold = "0.0"
    private var chatcard = "0"//0 为否，1 为是（是否使用聊天卡）

    /**
     * When either dimension stays at 0.0, the controller leaves the layout's own image size
     * untouched.
     */
    private var imgWidth = 0.0
    private var imgHeight = 0.0
    @JvmField
    var version = TUIKitConstants.version
    /**
     * 是否对等聊天
     * 老版本区分性别
     * 0 为否，1 为是（是否是对等聊天）
     */
    private var isEquality = "0"
    /**
     * In the equality path, a value of 0 here means no award is shown.
     */
    private var sendUserID = 0
    private var IMAuditContentType = "Image" // 腾讯云内容审核类型
    /**
     * Takes content's value once, when the object is built; later setContent calls do not update
     * it, so it needs its own setIMAuditContent call.
     */
    private var IMAuditContent = content // 腾讯云内容审核内容



    constructor()

    fun getContent(): String {
        return content
    }

    fun setContent(content: String) {
        this.content = content
    }

    fun getTypea(): String {
        return typea
    }

    fun setTypea(typea: String) {
        this.typea = typea
    }

    fun getFeegold(): String {
        return feegold
    }

    fun setFeegold(feegold: String) {
        this.feegold = feegold
    }

    fun getChatcard(): String {
        return chatcard
    }

    fun setChatcard(chatcard: String) {
        this.chatcard = chatcard
    }

    fun getImgWidth(): Double {
        return imgWidth
    }

    fun setImgWidth(imgWidth: Double) {
        this.imgWidth = imgWidth
    }

    fun getImgHeight(): Double {
        return imgHeight
    }

    fun setImgHeight(imgHeight: Double) {
        this.imgHeight = imgHeight
    }

    fun isEquality(): String {
        return isEquality
    }

    fun setEquality(equality: String) {
        isEquality = equality
    }

    fun getSendUserID(): Int {
        return sendUserID
    }

    fun setSendUserID(sendUserID: Int) {
        this.sendUserID = sendUserID
    }

    fun getIMAuditContentType(): String {
        return IMAuditContentType
    }

    fun setIMAuditContentType(IMAuditContentType: String) {
        this.IMAuditContentType = IMAuditContentType
    }

    fun getIMAuditContent(): String {
        return IMAuditContent
    }

    fun setIMAuditContent(IMAuditContent: String) {
        this.IMAuditContent = IMAuditContent
    }

    override fun toString(): String {
        return "CustomAwardImageMessage(businessID='$businessID', content='$content', typea='$typea', feegold='$feegold', chatcard='$chatcard', imgWidth=$imgWidth, imgHeight=$imgHeight, version=$version, isEquality='$isEquality', sendUserID=$sendUserID, IMAuditContentType='$IMAuditContentType', IMAuditContent='$IMAuditContent')"
    }

}
