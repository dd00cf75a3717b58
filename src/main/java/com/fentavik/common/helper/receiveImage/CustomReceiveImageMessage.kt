/*
 * Holds one custom image chat message: the image content string, its pixel size for bubble sizing,
 * a version, and the type and content fields for content audit.
 */
package com.fentavik.common.helper.receiveImage

import com.tencent.qcloud.tim.uikit.utils.TUIKitConstants

class CustomReceiveImageMessage {

    @JvmField
    var businessID: String = "receive_image"
    var content: String = ""
    /**
     * If either dimension is zero, the controller keeps the layout's default image size.
     */
    var imgWidth: Double = 0.0
    var imgHeight: Double = 0.0
    @JvmField
    var version: Int = TUIKitConstants.version
    var IMAuditContentType: String = "Image"   //文本或图片，Text 或 Image
    var IMAuditContent: String = content   // 审核内容

    override fun toString(): String {
        return "CustomReceiveImageMessage(businessID='$businessID', content='$content', imgWidth=$imgWidth, imgHeight=$imgHeight, version=$version, IMAuditContentType='$IMAuditContentType', IMAuditContent='$IMAuditContent')"
    }


}
