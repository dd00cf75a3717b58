/*
 * Receives the image picker's result and sends the first item's compressed path as a chat image.
 */
package com.fentavik.message.ui

import com.luck.picture.lib.entity.LocalMedia

class ChatImageResultHandlerB(private val activity: ChatActivity) : ((MutableList<LocalMedia>) -> Unit) {
    override fun invoke(it: MutableList<LocalMedia>) {
        val selectImage = it[0].compressPath
        activity.sendChatImage(selectImage)
    }
}
