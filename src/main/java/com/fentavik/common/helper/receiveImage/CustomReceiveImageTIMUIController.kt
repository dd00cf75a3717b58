/*
 * Draws a received-image chat bubble into a message holder. It sizes the image from the message's
 * dimensions and shows one of two tags depending on whether the sender is the current user. It
 * then binds a MessageImageRisk check that can replace the image with a risk placeholder. If that
 * check does not take over, the code shows either a custom sticker bitmap or a remote image that
 * can be opened by tapping. Load failures go back through the risk check before the failure
 * placeholder is shown.
 */
package com.fentavik.common.helper.receiveImage

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.jeremyliao.liveeventbus.LiveEventBus
import com.fentavik.common.ModuleApplication
import com.fentavik.common.R
import com.fentavik.common.utils.ChatImageLoadListener
import com.fentavik.common.utils.loadChatImage
import com.fentavik.common.utils.singleclick.onSingleClick
import com.makeramen.roundedimageview.RoundedImageView
import com.tencent.qcloud.tim.uikit.component.face.FaceManager
import com.tencent.qcloud.tim.uikit.component.picture.imageEngine.impl.GlideEngine
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLayout
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.ICustomMessageViewGroup
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageContentHolder
import com.tencent.qcloud.tim.uikit.modules.message.MessageImageRisk
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo

import kotlin.jvm.JvmStatic

object CustomReceiveImageTIMUIController {

    /**
     * Pixel length given to the image's longer side; the shorter side is scaled from the aspect
     * ratio.
     */
    private const val DEFAULT_MAX_SIZE = 540

    @JvmStatic
    fun onDraw(
        parent: ICustomMessageViewGroup,
        data: CustomReceiveImageMessage,
        position: Int,
        onItemLongClickListener: MessageLayout.OnItemLongClickListener?,
        info: MessageInfo?
    ) {
        // No root is passed, so the view joins the bubble only through addMessageContentView
        // below.
        val view =
            LayoutInflater.from(ModuleApplication.getInstance())
                .inflate(
                    R.layout.layout_custom_message_receive_image,
                    null,
                    false
                )
        parent.addMessageContentView(view)
        val contentImage =
            view.findViewById<RoundedImageView>(R.id.content_image_iv)
        val riskImagePlaceholder = view.findViewById<View>(R.id.risk_image_placeholder)
        // The size is set before any loading, so the bubble already has its aspect-ratio size
        // while the image arrives.
        contentImage.setLayoutParams(getImageParams(contentImage.layoutParams, data))
        val tagShow1 = view.findViewById<TextView>(R.id.tv_tag_show1)
        val tagShow2 = view.findViewById<TextView>(R.id.tv_tag_show2)
        // A null info is handled like a received message and shows the second tag.
        if (info != null && info.isSelf) {
            tagShow1.visibility = View.VISIBLE
            tagShow2.visibility = View.GONE
        } else {
            tagShow1.visibility = View.GONE
            tagShow2.visibility = View.VISIBLE
        }
        // Clears any pending Glide load and shrinks the image to 160x120 dp. It hides the image
        // and both tags and removes the click handler, so the flagged picture cannot be opened.
        val showRiskImagePlaceholder = {
            GlideEngine.clear(contentImage as ImageView)
            contentImage.setImageDrawable(null)
            contentImage.setLayoutParams(getRiskImageParams(contentImage.layoutParams))
            contentImage.visibility = View.INVISIBLE
            riskImagePlaceholder.visibility = View.VISIBLE
            riskImagePlaceholder.setOnClickListener(null)
            tagShow1.visibility = View.GONE
            tagShow2.visibility = View.GONE
            view.setOnClickListener(null)
        }
        // Keeps the image view visible but shows the failure drawable in a 120x160 dp box, with
        // the risk placeholder hidden.
        val showLoadFailedImagePlaceholder = {
            contentImage.setLayoutParams(getLoadFailedImageParams(contentImage.layoutParams))
            contentImage.setImageResource(R.drawable.ic_chat_image_load_failed)
            contentImage.visibility = View.VISIBLE
            riskImagePlaceholder.visibility = View.GONE
        }

        // Binds to the holder's item view when parent is a MessageContentHolder, otherwise to the
        // inflated view. Its callback shows the risk placeholder and marks the send failure on
        // that holder.
        val messageImageRisk = MessageImageRisk.bind(
            contentImage,
            (parent as? MessageContentHolder)?.itemView ?: view,
            info?.timMessage,
            {
                showRiskImagePlaceholder()

                (parent as? MessageContentHolder)?.showImageSendFailure(info)
            }
        )

        val riskToastOrImageLoading = messageImageRisk.refresh()
        // When refresh() returns true, this call loads no sticker or image and sets no click
        // handler.
        if (!riskToastOrImageLoading) {
            // Sticker content is split on "|": "3|pic_biaoq_a" gives id 3 and name "pic_biaoq_a".
            // An id that is not a number makes toInt() throw.
            if (data.content.contains("|pic_biaoq")) {
                riskImagePlaceholder.visibility = View.GONE
                //去掉"|"符号，剩余的就是表情id和表情名称
                val content = data.content.split("|")
                val bitMap = FaceManager.getCustomBitmap(content[0].toInt(), content[1])
                if (bitMap == null) {
                    contentImage.setImageResource(R.drawable.ic_dynamic_default)
                } else {
                    contentImage.setImageBitmap(bitMap)
                }
            } else {
                riskImagePlaceholder.visibility = View.GONE
                // Each tap runs the risk check again, so a message flagged after drawing does not
                // publish its content on the "clickMessagePicture" bus.
                view.onSingleClick {
                    if (messageImageRisk.refresh()) return@onSingleClick

                    LiveEventBus.get("clickMessagePicture", String::class.java)
                        .post(data.content)
                }
                // Both failure callbacks post to the image view's queue and let messageImageRisk
                // handle the failure before the placeholder appears.
                loadChatImage(ModuleApplication.getInstance(), contentImage, data.content, R.drawable.ic_chat_image_load_failed, object : ChatImageLoadListener {
                    override fun onLoadFailed() {
                        contentImage.post {
                            messageImageRisk.onImageLoadFailed {
                                    showLoadFailedImagePlaceholder()
                                }
                        }
                    }

                    override fun onHttpError(statusCode: Int) {
                        contentImage.post {
                            messageImageRisk.onImageLoadFailed {
                                showLoadFailedImagePlaceholder()
                            }
                        }
                    }

                }, messageImageRisk)
            }
        }
        // Set on every branch, including the risk ones, and passes position and info to the
        // listener when one is given.
        view.setOnLongClickListener { v: View? ->
            onItemLongClickListener?.onMessageLongClick(v, position, info)
            // Returning true consumes the long press.
            true
        }
    }

    /**
     * Changes the given params in place and returns them as a 160x120 dp box.
     */
    private fun getRiskImageParams(params: ViewGroup.LayoutParams): ViewGroup.LayoutParams {
        params.width = ModuleApplication.getInstance().resources.getDimensionPixelSize(R.dimen.dp_160)
        params.height = ModuleApplication.getInstance().resources.getDimensionPixelSize(R.dimen.dp_120)
        return params
    }

    /**
     * Same in-place change as above, but as a 120x160 dp box.
     */
    private fun getLoadFailedImageParams(params: ViewGroup.LayoutParams): ViewGroup.LayoutParams {
        params.width = ModuleApplication.getInstance().resources.getDimensionPixelSize(R.dimen.dp_120)
        params.height = ModuleApplication.getInstance().resources.getDimensionPixelSize(R.dimen.dp_160)
        return params
    }

    /**
     * Scales to the longer side. For example, 1080x720 gives 540 by 540*720/1080 = 360, and
     * 720x1080 gives 360 by 540. A square takes the else branch and becomes 540x540.
     */
    private fun getImageParams(
        params: ViewGroup.LayoutParams,
        data: CustomReceiveImageMessage
    ): ViewGroup.LayoutParams {
        if (data.imgWidth == 0.0 || data.imgHeight == 0.0)
            return params
        if (data.imgWidth > data.imgHeight) {
            params.width = DEFAULT_MAX_SIZE
            params.height = (DEFAULT_MAX_SIZE * data.imgHeight / data.imgWidth).toInt()
        } else {
            params.width = (DEFAULT_MAX_SIZE * data.imgWidth / data.imgHeight).toInt()
            params.height = DEFAULT_MAX_SIZE
        }
        return params
    }
}
