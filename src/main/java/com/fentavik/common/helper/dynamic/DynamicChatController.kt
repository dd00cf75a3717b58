/*
 * Draws a post shared into the chat as its text, plus an optional cover picture that Glide loads.
 */
package com.fentavik.common.helper.dynamic

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.fentavik.common.R
import com.fentavik.common.bean.MyInfoBean
import com.fentavik.common.helper.CustomMessageController
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageCustomHolder

class DynamicChatController : CustomMessageController<CustomDynamicMessage>(
    "dynamic", CustomDynamicMessage::class.java, 110016
) {
    override fun draw(myInfo: MyInfoBean, holder: MessageCustomHolder, info: CustomInfo, data: CustomDynamicMessage, position: Int) {
        val content = content(holder, info, R.layout.item_custom_dynamic, position)
        content.findViewById<TextView>(R.id.customDynamicText).text = data.content.orEmpty()
        val cover = content.findViewById<ImageView>(R.id.customDynamicImage)
        // Visibility is set in both cases, so a reused view does not keep the cover state of an
        // earlier post.
        cover.visibility = if (data.image.isNullOrBlank()) View.GONE else View.VISIBLE
        // Glide is given the application context, so the load is not tied to the activity's
        // lifecycle.
        if (!data.image.isNullOrBlank()) Glide.with(content.context.applicationContext).load(data.image).into(cover)
    }

    class DynamicConversationController : CustomConversationController("dynamic")
}
