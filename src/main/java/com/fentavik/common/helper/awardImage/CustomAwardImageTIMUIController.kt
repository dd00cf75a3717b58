/*
 * Renders one award-image chat message in the chat list. onDraw inflates the layout, adds it to
 * the holder, decides from the message data and the viewer's profile whether an award strip shows,
 * and then sets up the image. The strip follows info.customInt: 0 computes a time-banded award
 * from the message age, 1 shows a credited award stored as JSON in the message's local custom
 * data, and 2 shows it as expired; case 0 itself moves a message older than the last band into 2.
 * Image display goes through MessageImageRisk, which swaps in placeholders for flagged images and
 * failed loads, while the private helpers size the image view. award and difference are
 * object-level state shared by every call.
 */
package com.fentavik.common.helper.awardImage

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.google.gson.Gson
import com.jeremyliao.liveeventbus.LiveEventBus
import com.fentavik.common.ModuleApplication
import com.fentavik.common.R
import com.fentavik.common.bean.ChatAwardCallBackBean
import com.fentavik.common.bean.MyInfoBean
import com.fentavik.common.support.Constants
import com.fentavik.common.utils.BigDecimalUtils
import com.fentavik.common.utils.ChatImageLoadListener
import com.fentavik.common.utils.DemoLog
import com.fentavik.common.utils.loadChatImage
import com.fentavik.common.utils.calculateProfit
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

object CustomAwardImageTIMUIController {
    /**
     * Last award amount computed in case 0, shared across all messages; each non-expired branch
     * overwrites it before the text reads it.
     */
    private var award = "0.0"
    /**
     * Age in seconds of the message most recently drawn through case 0.
     */
    private var difference: Long = 0
    /**
     * Long-edge cap for the image view, written by getImageParams straight into layout params as a
     * raw size, not converted from dp.
     */
    private const val DEFAULT_MAX_SIZE = 540 // 最大尺寸

    @JvmStatic
    fun onDraw(
        myInfoBean: MyInfoBean,
        parent: ICustomMessageViewGroup,
        data: CustomAwardImageMessage,
        position: Int,
        onItemLongClickListener: MessageLayout.OnItemLongClickListener?,
        info: MessageInfo
    ) {
        // Inflated without a parent; the holder's addMessageContentView attaches it on the next
        // line.
        val view =
            LayoutInflater.from(ModuleApplication.instance)
                .inflate(R.layout.layout_custom_message_award_image, null, false)

        parent.addMessageContentView(view)


        val llAward: LinearLayout = view.findViewById(R.id.llAward)
        val ivAward: ImageView = view.findViewById(R.id.ivAward)
        val tvAward: TextView = view.findViewById(R.id.tvAward)

        val tvTagShow1: TextView = view.findViewById(R.id.tv_tag_show1)
        val tvTagShow2: TextView = view.findViewById(R.id.tv_tag_show2)
        // Own messages show the first tag view, received ones the second.
        if (info.isSelf) {
            tvTagShow1.visibility = View.VISIBLE
            tvTagShow2.visibility = View.GONE
        } else {
            tvTagShow1.visibility = View.GONE
            tvTagShow2.visibility = View.VISIBLE
        }
        //如果是钱包场 有奖励 或者，使用聊天卡，都需要展示奖励
        var realPrice = 0.0
        // An unparsable price leaves realPrice at 0.0, so only the chat card can then trigger an
        // award.
        try {
            realPrice = data.getTypea().toDouble()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        var showAward = false // 默认不显示奖励
        // Old path: a wallet award shows when there is a nonzero price and the viewer's sex is not
        // 1; a chatcard value other than "0" shows it regardless of sex.
        if (data.isEquality() == "0") { // 老版本
            showAward =
                (realPrice != 0.0 && myInfoBean.sex != 1) || (data.getChatcard() != "0") // 满足条件 a (钱包) 1 不是0, 2 性别不为 1 或 满足条件 b (卡) 不是0 --- 则显示奖励
        } else { // 新版本
            // New path: the sender ID must be nonzero and differ from the viewer's, so a user
            // never sees the award on a message they sent; then either a price or a chat card is
            // enough.
            if (data.getSendUserID() != 0 && data.getSendUserID() != myInfoBean.userId && (
                        (realPrice != 0.0)  // 钱包场有奖励
                                ||
                                data.getChatcard() != "0" // 使用聊天卡
                        )
            ) {
                showAward = true
            }
        }
        // A chatcard of "1" hides the strip even when the checks above pass.
        if (showAward && data.getChatcard() != "1") {
            llAward.visibility = View.VISIBLE
            // Any customInt other than 0, 1 or 2 leaves the strip visible with the layout's
            // default icon and text.
            when (info.customInt) {
                0 -> {
                    // msgTime is in seconds, matching currentTimeMillis/1000; a message two hours
                    // old gives a diff of 7200 and lands in the chatB band.
                    var diff = System.currentTimeMillis() / 1000 - info.msgTime
                    difference = diff // 计算当前时间与消息时间的秒数差值
                    // 如果在十分钟内
                    if (diff <= (10 * 60)) {
                        ivAward.visibility = View.VISIBLE

                        // award = price × chatA × chatRate / 10000; for example, price 5, chatA
                        // 100 and chatRate 20 give 5×100×20/10000 = 1, and the text below then
                        // passes 1×10 = 10 to calculateProfit.
                        award = BigDecimalUtils.div(
                            BigDecimalUtils.mul(
                                BigDecimalUtils.mul(
                                    if (data.getChatcard() == "1") {
                                        Constants.chatRatioBean.chatCardGold.toString()
                                    } else {
                                        data.getTypea()
                                    }, Constants.chatRatioBean.chatA.toString()
                                ), Constants.chatRatioBean.chatRate.toString()
                            ), "10000"
                        )
                    } else if ((10 * 60 + 1 <= diff) && (diff < 6 * 60 * 60 + 1)) { // 如果在10分钟外 6个小时内
                        ivAward.visibility = View.VISIBLE
                        award = BigDecimalUtils.div(
                            BigDecimalUtils.mul(
                                BigDecimalUtils.mul(
                                    if (data.getChatcard() == "1") {
                                        Constants.chatRatioBean.chatCardGold.toString()

                                    } else {
                                        data.getTypea()
                                    }, Constants.chatRatioBean.chatB.toString()
                                ), Constants.chatRatioBean.chatRate.toString()
                            ), "10000"
                        )
                    } else if ((6 * 60 * 60 + 1 <= diff) && (diff < 12 * 60 * 60 + 1)) { // 如果在6个小时外 12 个小时内
                        ivAward.visibility = View.VISIBLE
                        award = BigDecimalUtils.div(
                            BigDecimalUtils.mul(
                                BigDecimalUtils.mul(
                                    if (data.getChatcard() == "1") {
                                        Constants.chatRatioBean.chatCardGold.toString()

                                    } else {
                                        data.getTypea()
                                    }, Constants.chatRatioBean.chatC.toString()
                                ), Constants.chatRatioBean.chatRate.toString()
                            ), "10000"
                        )
                    } else { //其它情况
                        // Writing 2 back into the MessageInfo makes later binds of the same
                        // message go straight to the expired branch without recomputing.
                        info.customInt = 2
                        ivAward.visibility = View.GONE
                        tvAward.text = "奖励已过期"
                        tvAward.setTextColor(
                            ContextCompat.getColor(
                                ModuleApplication.instance,
                                R.color.color_C3C7D2
                            )
                        )
                    }
                    // Skips the expired case, whose text was already set above; the points shown
                    // are the award multiplied by 10 and then passed through calculateProfit.
                    if (info.customInt != 2) {
                        // 需要进行 奖励换算显示
                        if (data.getChatcard() == "1") {
                            ivAward.setImageResource(R.drawable.ic_chat_award_card)
                            tvAward.text =
                                "奖励" + calculateProfit(BigDecimalUtils.mul(award, "10")) + "积分"
                        } else {
                            ivAward.setImageResource(R.drawable.ic_chat_award_cash)
                            tvAward.text =
                                "奖励" + calculateProfit(BigDecimalUtils.mul(award, "10")) + "积分"
                        }
                    }
                }

                1 -> {
                    // Holds the award credit as JSON; when it is null or empty, no amount text is
                    // set, but the grey color below still applies.
                    val localCustomData = info.timMessage.localCustomData
                    if (!localCustomData.isNullOrEmpty()) {
                        val chatAwardCallBackBean = Gson().fromJson(
                            localCustomData, ChatAwardCallBackBean::class.java
                        )
                        if (data.getChatcard() == "1") {
                            ivAward.setImageResource(R.drawable.ic_chat_award_card)
                            tvAward.text = "奖励到账" + calculateProfit(
                                BigDecimalUtils.mul(
                                    chatAwardCallBackBean.award, "1"
                                )
                            ) + "积分"

                        } else {
                            ivAward.setImageResource(R.drawable.ic_chat_award_cash)
                            // Unlike case 0, the credited award is shown without the ×10 factor,
                            // multiplied only by "1".
                            tvAward.text = "奖励到账" + calculateProfit(
                                BigDecimalUtils.mul(
                                    chatAwardCallBackBean.award, "1"
                                )
                            ) + "积分"
                        }
                    }
                    // Credited awards are greyed like expired ones, while case 0 amounts keep the
                    // layout's color.
                    tvAward.setTextColor(
                        ContextCompat.getColor(
                            ModuleApplication.instance,
                            R.color.color_C3C7D2
                        )
                    )
                }

                2 -> {
                    ivAward.visibility = View.GONE
                    tvAward.text = "奖励已过期"
                    tvAward.setTextColor(
                        ContextCompat.getColor(
                            ModuleApplication.instance,
                            R.color.color_C3C7D2
                        )
                    )
                }
            }
        } else {
            // No award strip for messages that fail the checks above or that use a chat card.
            llAward.visibility = View.GONE
        }
        // The image view is first sized from the message's dimensions; the risk and load-failure
        // placeholders later replace these params with fixed boxes.
        val imageView: RoundedImageView = view.findViewById(R.id.content_image_iv)
        val placeHolderView: View = view.findViewById(R.id.risk_image_placeholder)

        // 设置图片的宽高
        imageView.layoutParams = getImageParams(imageView.layoutParams, data)

        // 显示风控占位图
        val showRiskImagePlaceholder = {
            GlideEngine.clear(imageView)
            imageView.setImageDrawable(null)
            imageView.layoutParams = getRiskImageParams(imageView.layoutParams)
            imageView.visibility = View.INVISIBLE
            placeHolderView.visibility = View.VISIBLE
            placeHolderView.setOnClickListener(null)
            view.setOnClickListener(null)
        }

        // 显示加载图片失败占位图
        val showLoadFailedImagePlaceholder = {
            imageView.layoutParams = getLoadFailedImageParams(imageView.layoutParams)
            imageView.setImageResource(R.drawable.ic_chat_image_load_failed)
            imageView.visibility = View.VISIBLE
            placeHolderView.visibility = View.GONE
        }

        // 封装风控逻辑
        val messageImageRisk = MessageImageRisk.bind(
            imageView, (parent as? MessageContentHolder)?.itemView ?: view, info.timMessage
        ) {
            // Action handed to MessageImageRisk.bind: it hides the picture behind the 160×120 dp
            // placeholder, drops both click listeners so the image cannot be enlarged, and marks
            // the message as failed when parent is a MessageContentHolder.
            showRiskImagePlaceholder()
            // 显示图片发送失败状态
            (parent as? MessageContentHolder)?.showImageSendFailure(info)
        }

        // Only an image that is not flagged is loaded and made clickable here.
        if (!messageImageRisk.refresh()) {  // 图片未被风控
            // Content containing "|pic_biaoq" is a sticker reference: the part before the first
            // "|" must parse as an Int, and it is passed with the second part to
            // FaceManager.getCustomBitmap; a null bitmap falls back to ic_dynamic_default, and
            // stickers get no tap handler.
            if (data.getContent().contains("|pic_biaoq")) {
                placeHolderView.visibility = View.GONE
                val split: List<String> = data.getContent().split("|")
                val info = split[1]
                DemoLog.d("xxlfc", "info:$info")
                var bitmap = FaceManager.getCustomBitmap(split[0].toInt(), info)
                if (bitmap == null) {
                    imageView.setImageResource(R.drawable.ic_dynamic_default)
                } else {
                    imageView.setImageBitmap(bitmap)
                }
            } else {
                placeHolderView.visibility = View.GONE
                DemoLog.d("xxlfc", "info2 ${data.getContent()}")
                // The flag is checked again at tap time, so an image flagged after binding does
                // not open; otherwise the content string is posted on the "clickMessagePicture"
                // LiveEventBus channel.
                view.onSingleClick { // 图片未被风控时，才能点击放大
                    if (!messageImageRisk.refresh()) {
                        LiveEventBus.get("clickMessagePicture", String::class.java).post(data.getContent())
                    }
                }

                loadChatImage(
                    ModuleApplication.instance,
                    imageView,
                    data.getContent(),
                    R.drawable.ic_chat_image_load_failed,
                    object : ChatImageLoadListener {
                        override fun onHttpError(statusCode: Int) {
                            // post runs the fallback on the image view's UI thread, and
                            // onImageLoadFailed receives the failure-placeholder action; both
                            // error callbacks take the same route.
                            imageView.post {
                                messageImageRisk.onImageLoadFailed { showLoadFailedImagePlaceholder() }
                            }
                        }

                        override fun onLoadFailed() {
                            imageView.post {
                                messageImageRisk.onImageLoadFailed { showLoadFailedImagePlaceholder() }
                            }
                        }
                    },
                    messageImageRisk
                )
            }
        }
        // Returns false, so the long press is not reported as consumed after the list's listener
        // is notified.
        view.setOnLongClickListener { v: View? ->
            onItemLongClickListener?.onMessageLongClick(v, position, info)
            false
        }
    }

    /**
     * 风控图片的 imageView 属性
     */
    private fun getRiskImageParams(params: ViewGroup.LayoutParams): ViewGroup.LayoutParams {
        // Fixed 160×120 dp landscape box for the risk placeholder, written into the same params
        // object that is returned.
        params.width = ModuleApplication.instance.resources.getDimensionPixelSize(R.dimen.dp_160);
        params.height = ModuleApplication.instance.resources.getDimensionPixelSize(R.dimen.dp_120);
        return params
    }

    /**
     * 加载失败图片的 imageView 属性
     */
    private fun getLoadFailedImageParams(params: ViewGroup.LayoutParams): ViewGroup.LayoutParams {
        // Portrait 120×160 dp box, the transpose of the risk size, for the load-failed icon.
        params.width = ModuleApplication.instance.resources.getDimensionPixelSize(R.dimen.dp_120);
        params.height = ModuleApplication.instance.resources.getDimensionPixelSize(R.dimen.dp_160);
        return params
    }


    private fun getImageParams(
        params: ViewGroup.LayoutParams, data: CustomAwardImageMessage
    ): ViewGroup.LayoutParams {
        // Without both dimensions, the params pass through unchanged. For example, 1080×720 gives
        // a width of 540 and a height of 540×720/1080 = 360; a square or portrait image takes the
        // else branch, so 600×900 gives 360×540.
        if (data.getImgWidth() != 0.0 && data.getImgHeight() != 0.0) {
            // 按比例缩放，长边为最大尺寸
            if (data.getImgWidth() > data.getImgHeight()) {
                params.width = DEFAULT_MAX_SIZE
                params.height =
                    (DEFAULT_MAX_SIZE * data.getImgHeight() / data.getImgWidth()).toInt()
            } else {
                params.width =
                    (DEFAULT_MAX_SIZE * data.getImgWidth() / data.getImgHeight()).toInt()
                params.height = DEFAULT_MAX_SIZE
            }
        }
        // The same params object is mutated and returned, so the caller's reassignment only
        // reapplies it to the view.
        return params

    }


}
