/*
 * Shows another user's profile page, fetched by the `userId` intent extra through
 * `CommonViewModel`, with a collapsing toolbar, a photo banner with a thumbnail strip, an
 * auto-played intro video and voice clip, tabs, and actions for follow, report, chat, calls and
 * coin recharge. Each action sends a request from a click or dialog, and a LiveData observer in
 * `initViewModel` handles the reply. The recharge chain runs goldQueryList, then
 * walletCreateOrder, then subPay. `subPayParams` is shared between the dialog callback and the
 * later observers, so it must be set before the order reply arrives. A one-second `Timer` counts
 * time on the page, and that count is reported when the user backs out.
 */
package com.fentavik.home.ui

import android.Manifest.permission.CAMERA
import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.RECORD_AUDIO
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.media.MediaPlayer
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.gyf.immersionbar.ImmersionBar
import com.jeremyliao.liveeventbus.LiveEventBus
import com.fentavik.common.base.BaseActivity
import com.fentavik.common.bean.AVCallBean
import com.fentavik.common.bean.AVDialBean
import com.fentavik.common.bean.DataBean
import com.fentavik.common.bean.DialogMenuBean
import com.fentavik.common.bean.GoldSetMealItemBean
import com.fentavik.common.bean.MyMountsBean
import com.fentavik.common.bean.SubPayBean
import com.fentavik.common.bean.UserBean
import com.fentavik.common.bean.VideoShowBean
import com.fentavik.common.call.CallDialRequestCoordinator
import com.fentavik.common.network.DataState
import com.fentavik.common.params.SubPayParams
import com.fentavik.common.player.NativeVideoPlayListener
import com.fentavik.common.player.NativeVideoPlayer
import com.fentavik.common.support.Constants
import com.fentavik.common.support.WechatPay
import com.fentavik.common.support.loginInfo
import com.fentavik.common.utils.AppUtil
import com.fentavik.common.utils.DownloadUtil
import com.fentavik.common.utils.alipayPay
import com.fentavik.common.utils.getName
import com.fentavik.common.utils.PermissionUtils
import com.fentavik.common.utils.singleclick.determineTriggerSingleClick
import com.fentavik.common.utils.singleclick.onSingleClick
import com.fentavik.common.utils.wxPay
import com.fentavik.common.viewModel.CommonViewModel
import com.fentavik.common.widget.HorizontalPaddingDecoration
import com.fentavik.common.widget.dialog.GiveGiftPlayDialog
import com.fentavik.common.widget.dialog.MoreMenuDialog
import com.fentavik.common.widget.dialog.OpenPermissionDialog
import com.fentavik.common.widget.dialog.RechargeBeanBottomDialog
import com.fentavik.common.widget.giftPlayer.AlphaMode
import com.fentavik.common.widget.giftPlayer.GiftVideoView
import com.fentavik.home.R
import com.fentavik.home.bean.PersonalBannerBean
import com.fentavik.home.databinding.ActivityPersonalDetailsBinding
import com.fentavik.home.ui.adapter.PersonalBannerImageAdapter
import com.fentavik.home.ui.adapter.PersonalResourcePicAdapter
import com.fentavik.home.ui.adapter.viewpager.PersonalDetailsVpAdapter
import com.tbruyelle.rxpermissions3.RxPermissions
import com.tencent.liteav.model.TRTCAVCallImpl
import com.tencent.qcloud.tim.uikit.component.AudioPlayer
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo
import com.youth.banner.listener.OnPageChangeListener
import java.io.File
import java.io.IOException
import java.util.Timer
import java.util.TimerTask
import kotlin.math.abs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel

@Route(path = "/home/PersonalDetailsActivity")
class PersonalDetailsActivity :
    BaseActivity<ActivityPersonalDetailsBinding>() {

    /**
     * Profile owner being viewed; 0 when the extra is missing. Compared with `loginInfo.userId` to
     * block self-chat, self-calls and the back-press report.
     */
    internal var userId = 0
    private var nickname = ""
    /**
     * 1 means followed: the menu then offers unfollow and the request sends 2. It is flipped
     * locally on each follow success and overwritten by the page load.
     */
    internal var isFollow = 1
    private var sex = 1
    private var audioUrl = ""
    private var videoUrl = ""
    private var timer: Timer? = null
    /**
     * Starts at 1 and is bumped on a background timer thread. Ticks fire at 0, 1000 and 2000 ms,
     * so about 2.5 s after scheduling it reads 4.
     */
    private var timerCount = 1
    /**
     * URL the inline player loops. It stays empty when the profile has no video, and that case
     * releases the player.
     */
    private var videoInfoUrl = ""
    private var callType = 1

    private lateinit var subPayParams: SubPayParams
    private var rechargeBeanBottomDialog: RechargeBeanBottomDialog? = null

    /**
     * Remembers the current toolbar style so the offset listener restyles only when the 200 px
     * threshold is crossed, not on every scroll callback.
     */
    private var isChangeWhiteBg = false
    /**
     * True while the voice intro plays; set on start and cleared in the player's completion
     * callback.
     */
    private var isPlay = false
    private var isBannerPlay = false
    /**
     * Full profile from the last successful page load; null until then, so the video tap builds
     * its bean from empty defaults.
     */
    private var otherUserInfo: UserBean? = null

    private val mViewModel by viewModel<CommonViewModel>()

    /**
     * The same `PersonalBannerBean` list is given to this adapter and to the banner adapter, so
     * `select` flags set here are shared objects.
     */
    private val mResourceAdapter: PersonalResourcePicAdapter by lazy {
        PersonalResourcePicAdapter(null)
    }

    /**
     * Inline intro-video player. It is nulled when the profile has no video or on destroy, and
     * every later call is null-safe.
     */
    private var mVodPlayer: NativeVideoPlayer? = null

    override fun getLayoutId(): Int = R.layout.activity_personal_details

    /**
     * Sets up the status bar over the dark header: white back arrow and title, and a more-menu for
     * follow and report. The colours are swapped later by the offset listener.
     */
    override fun init() {
        initImmersionBar(false)
        ImmersionBar.with(this).apply {

            mBinding?.let { mBinding ->
                //titleBar
                titleBar(mBinding.toolbar)

                mBinding.ivBack.apply {
                    setImageResource(R.drawable.ic_arrow_white)
                    onSingleClick { finish() }
                }
                mBinding.tvTitle.setTextColor(ContextCompat.getColor(mContext, R.color.color_FFFFFF))

                mBinding.ivMore.apply {
                    visibility = View.VISIBLE
                    setImageResource(R.drawable.ic_chat_more_gray)
                    onSingleClick {
                        // The menu label is computed when the menu opens, so it reflects
                        // `isFollow` at that moment. Click type 1 toggles follow and type 2 opens
                        // the report screen.
                        MoreMenuDialog(
                            mContext, arrayListOf(
                                DialogMenuBean("${if (isFollow == 1) "取消关注" else "关注"}", 1),
                                DialogMenuBean("举报", 2),
                            ),
                            selectedColorRes = R.color.color_333333
                        ) { menu ->
                            when (menu.clickType) {
                                2 -> {
                                    // Report target type 3 with this user's id, and the toolbar
                                    // title as the display name.
                                    ARouter.getInstance().build("/common/ReportActivity")
                                        .withString("name", mBinding.tvTitle.text.toString())//标题
                                        .withInt("type", 3)
                                        .withString("detailsId", userId.toString())    //id
                                        .navigation()
                                }

                                1 -> {
                                    // Sends 2 to undo a follow and 1 to follow. `isFollow` only
                                    // changes when `setFollowData` reports success.
                                    mViewModel.requestSetFollow(
                                        userId,
                                        if (isFollow == 1) 2 else 1,
                                        -10,
                                        0,
                                        true
                                    )
                                }
                            }
                        }.show()
                    }
                }
            }
        }.init()
    }

    /**
     * Wires the gift overlay, the thumbnail strip and the inline video player. The data arrives
     * later in the `getHisPageData` observer.
     */
    override fun initView() {
        mBinding?.let { mBinding ->
            mBinding.activity = this

            mBinding.giftVideoView.run {
                // Gift MP4s pack alpha in the left half and colour in the right. The overlay
                // container hides itself when a clip ends.
                setAlphaMode(AlphaMode.LeftAlphaRightColor)
                setOnVideoEndedListener {
                    mBinding.clGiftVideoView.visibility = View.GONE
                }
            }

            mBinding.recyclerViewResource.run {
                addItemDecoration(HorizontalPaddingDecoration(mContext, R.dimen.dp_4))
                adapter = mResourceAdapter
            }

            mResourceAdapter.run {
                addChildClickViewIds(R.id.clItem)
                // Tapping a thumbnail moves the banner to that index and stops it, unless
                // `isBannerPlay` is set.
                setOnItemChildClickListener { adapter, view, position ->
                    view.determineTriggerSingleClick {
                        when (view.id) {
                            R.id.clItem -> {
                                if (!isBannerPlay) {
                                    mBinding.banner.setCurrentItem(position).stop()
                                }
                            }
                        }
                    }
                }
            }

            mVodPlayer = NativeVideoPlayer(mContext).apply {
                setPlayerView(mBinding.tXCloudVideoView)
            }
            mVodPlayer?.setVodListener(object : NativeVideoPlayListener {
                override fun onPlayEvent(player: NativeVideoPlayer, event: Int, p2: Bundle) {
                    when (event) {
                        // On event 2004 the overlay `layVideoShowPd` is shown only when the
                        // profile has a video URL.
                        2004 -> {
                            if (videoUrl.isNotEmpty()) {
                                mBinding.layVideoShowPd.visibility = View.VISIBLE
                            } else {
                                mBinding.layVideoShowPd.visibility = View.GONE
                            }
                        }

                        // replay from the start once playback ends
                        2006 -> {
                            mVodPlayer?.startVodPlay(videoInfoUrl)
                        }
                    }
                }
            })
            // Opens the full video-show screen with a bean filled from `otherUserInfo`. Before
            // load, `videoPrice` becomes the string "null" and the other fields fall back to empty
            // or 0.
            mBinding.tXCloudVideoView.setOnClickListener {
                val videoShowBean = VideoShowBean()
                videoShowBean.headPortrait = otherUserInfo?.headPortrait?:""
                videoShowBean.nickName = otherUserInfo?.nickName?:""
                videoShowBean.userId = userId
                videoShowBean.videoPrice = otherUserInfo?.videoPrice.toString()
                videoShowBean.videoUrl = otherUserInfo?.videoUrl?:""
                videoShowBean.onLine = otherUserInfo?.isOnLine?:0
                ARouter.getInstance().build("/videoshow/VideoShowDetailsActivity")
                    .withSerializable("UserInfo", videoShowBean)
                    .navigation()
            }
        }
    }

    /**
     * Restyles the toolbar as the header collapses. At an offset of 200 px or more it becomes
     * white with dark icons and the status bar is reset for light content; below that it goes back
     * to transparent with white icons.
     */
    override fun initListener() {
        mBinding?.let { mBinding ->
            mBinding.appBarLayout.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { layout, i ->
                if (abs(i) >= 200) {
                    if (!isChangeWhiteBg) {
                        mBinding.toolbar.setBackgroundColor(
                            ContextCompat.getColor(
                                mContext,
                                R.color.color_FFFFFF
                            )
                        )
                        mBinding.tvTitle.setTextColor(
                            ContextCompat.getColor(
                                mContext,
                                R.color.color_2A3034
                            )
                        )
                        mBinding.ivBack.setImageResource(R.drawable.ic_arrow_black);
                        mBinding.ivMore.setImageResource(R.drawable.ic_chat_more_black)
                        isChangeWhiteBg = true
                        initImmersionBar()
                    }
                } else {
                    if (isChangeWhiteBg) {
                        mBinding.toolbar.setBackgroundColor(
                            ContextCompat.getColor(
                                mContext,
                                R.color.color_00000000
                            )
                        )
                        mBinding.tvTitle.setTextColor(
                            ContextCompat.getColor(
                                mContext,
                                R.color.color_FFFFFF
                            )
                        )
                        mBinding.ivBack.setImageResource(R.drawable.ic_arrow_white)
                        mBinding.ivMore.setImageResource(R.drawable.ic_chat_more_gray)
                        isChangeWhiteBg = false
                        initImmersionBar(false)
                    }
                }
            })
        }
    }

    /**
     * Reads the target user, requests the profile, starts the stay timer, and listens for call
     * invites that need runtime permissions.
     */
    override fun initData() {
        mBinding?.let { mBinding ->
            userId = intent?.extras?.getInt("userId", 0) ?: 0

            mBinding.llChat.visibility = View.VISIBLE

            //个人主页
            mViewModel.requestGetHisPage(userId)

            timer = Timer()
            // A period of 1000 ms with no initial delay, so the first increment happens right
            // away. The timer is cancelled in `onDestroy`.
            timer?.schedule(object : TimerTask() {
                override fun run() {
                    timerCount += 1
                }
            }, 0, 1000)

            // Payment results arrive on this bus. `Constants.wechatPay` is set to this screen in
            // the `subPayData` observer so the handler can tell whose payment finished.
            LiveEventBus.get<Any>("paySuccess")
                .observe(this) {
                    when (Constants.wechatPay) {
                        WechatPay.PersonalDetailsActivity -> {

                        }
                        else -> {

                        }
                    }
                }

            // For an incoming call routed here, shows a rationale dialog while RxPermissions asks
            // for storage, camera and microphone. The dialog is dismissed when the result comes
            // back.
            LiveEventBus.get("avCall2ChatAct", AVCallBean::class.java)
                .observe(this) { bean ->
                    val requestPermissions = PermissionUtils.checkPermissionWithDialog(
                        this,
                        arrayOf(
                            WRITE_EXTERNAL_STORAGE,
                            READ_EXTERNAL_STORAGE,
                            CAMERA,
                            RECORD_AUDIO
                        ),
                        "存储权限:用于数据缓存和聊天数据的缓存；\n相机权限:用于聊天时拍照和视频通话；\n音频权限:用于聊天时发送语音消息和音视频通话时使用"
                    )
                    RxPermissions(this)
                        .request(
                            WRITE_EXTERNAL_STORAGE,
                            READ_EXTERNAL_STORAGE,
                            CAMERA,
                            RECORD_AUDIO,
                        )
                        .subscribe {
                            requestPermissions?.dismiss()
                            if (it) {
                                // All four granted: the invite bean is forwarded on
                                // "avCallFromAct" for the call UI to handle.
                                LiveEventBus.get("avCallFromAct", AVCallBean::class.java).post(bean)
                            } else {
                                //挂断
                                TRTCAVCallImpl.sharedInstance(mContext)
                                    .rejectForUnavailableUi(bean.inviteId)
                                // Any permission denied: the invite is rejected through TRTC, and
                                // the dialog offers the system settings when option 2 is picked.
                                OpenPermissionDialog(
                                    mContext,
                                    "音视频通话需要读取储存卡、相机、录音权限",
                                    onSelectClickListener = { index ->
                                        if (index == 2) {
                                            AppUtil.toSettings(mContext)
                                        }
                                    }
                                ).show()
                            }
                        }
                }

        }
    }

    /**
     * Connects each request's LiveData to its UI effect. Non-success states are ignored, except
     * that a user error on the profile load or any reply to the interest report closes the page.
     */
    override fun initViewModel() {
        mBinding?.let { mBinding ->
            mViewModel.dialogLoadingLiveData.observe(this) {
                if (it.needLoading) {
                    showLoading(it.loading)
                }
            }

            mViewModel.getHisPageData.observe(this) {
                when (it.dataState) {
                    DataState.STATE_SUCCESS -> {
                        (it.result as UserBean?)?.let { result ->
                            otherUserInfo = result

                            sex = result.sex
                            audioUrl = result.audioUrl
                            videoUrl = result.videoUrl

                            val personalDetailsVpAdapter = PersonalDetailsVpAdapter(this, result)
                            mBinding.viewPager2.adapter = personalDetailsVpAdapter
                            // Swiping is disabled, so tabs switch only through the TabLayout. Tab
                            // 0 is about-me and tab 1 is posts.
                            mBinding.viewPager2.isUserInputEnabled = false
                            TabLayoutMediator(
                                mBinding.tabLayout, mBinding.viewPager2
                            ) { tab, position ->
                                when (position) {
                                    0 -> tab.text = "关于我"
                                    1 -> tab.text = "动态"
                                }
                                //8.0以上长按文字显示气泡框
                                if (Build.VERSION.SDK_INT >= 26) {
                                    // Clears the tooltip so a long press on a tab shows no bubble
                                    // on API 26 and above.
                                    tab.view.tooltipText = null
                                }
                            }.attach()

                            //获取用户所有装饰
                            mViewModel.requestGetMyMounts(result.userId)

                            mBinding.tvTitle.text = result.nickName
                            nickname = result.nickName

                            //音频
                            GlobalScope.launch(Dispatchers.IO) {
                                try {
                                    var audioTime = 0
                                    if (!result.audioUrl.isNullOrEmpty()) {
                                        MediaPlayer().apply {
                                            setDataSource(result.audioUrl)
                                            prepare() //以同步的方式加载多媒体
                                            audioTime = duration
                                            release()
                                            if (audioTime > 0) {
                                                // Example: a duration of 65000 ms becomes 65 s and
                                                // shows as "01:05″". After 300 ms the audio row is
                                                // clicked programmatically, so the clip auto-plays
                                                // through `click`.
                                                lifecycleScope.launch(Dispatchers.Main) {
                                                    mBinding.tvAudio.text =
                                                        getShowTime(audioTime / 1000)
                                                    mBinding.clAudio.isVisible =
                                                        !result.audioUrl.isNullOrEmpty()
                                                    delay(300)
                                                    mBinding.clAudio.performClick()
                                                }
                                            }
                                        }
                                    }
                                } catch (e: IOException) {
                                    // Only `IOException` is caught here; the audio row simply
                                    // stays hidden in that case.
                                    e.printStackTrace()
                                }
                            }

                            //视频
                            val timeList = ArrayList<PersonalBannerBean>()
                            if (!result.videoUrl.isNullOrEmpty()) {
                                videoInfoUrl = result.videoUrl
                            }

                            // Banner order: the avatar first, then each '|'-separated resource.
                            // For example, resource "a|b" gives three slides: avatar, a, b.
                            timeList.add(
                                PersonalBannerBean(
                                    result.headPortrait, 1
                                )
                            )
                            if (!result.resource.isNullOrEmpty()) {
                                result.resource.split("|").forEach { item ->
                                    timeList.add(PersonalBannerBean(item, 1))
                                }
                            }
                            val bannerImageAdapter = PersonalBannerImageAdapter(mContext, timeList)
                            mResourceAdapter.setList(timeList)
                            // Looping is off and the banner starts stopped at slide 0, so slides
                            // change only by swipe or thumbnail tap.
                            mBinding.banner.addBannerLifecycleObserver(this)
                                .setAdapter(bannerImageAdapter, false)
                                .addOnPageChangeListener(object :
                                    OnPageChangeListener {
                                    override fun onPageScrolled(
                                        position: Int,
                                        positionOffset: Float,
                                        positionOffsetPixels: Int
                                    ) {
                                    }

                                    override fun onPageSelected(position: Int) {
                                        // `getRealPosition` maps the banner page to a list index.
                                        // The loop clears the old highlight and marks the new one,
                                        // sending the "select" payload for a partial rebind
                                        // instead of a full redraw.
                                        val current =
                                            bannerImageAdapter.getRealPosition(position)
                                        var i = 0
                                        mResourceAdapter.data.forEach {
                                            val bean = it as PersonalBannerBean
                                            if (bean.select) {
                                                bean.select = false
                                                mResourceAdapter.notifyItemChanged(i, "select")
                                            }
                                            if (i == current) {
                                                bean.select = true
                                                mResourceAdapter.notifyItemChanged(i, "select")
                                            }
                                            i += 1
                                        }
                                    }

                                    override fun onPageScrollStateChanged(state: Int) {}
                                })
                                .setCurrentItem(0).isAutoLoop(false).stop()

                            // With a video, the play button is clicked so the muted preview starts
                            // at once. Without one, the view and player are released and
                            // `mVodPlayer` is nulled, which turns the lifecycle calls into no-ops.
                            if (videoInfoUrl.isNotEmpty()) {
                                mBinding.ivPlay.performClick()
                            } else {
                                //释放视频
                                mBinding.tXCloudVideoView.onDestroy()
                                mVodPlayer?.stopPlay(true)
                                mVodPlayer = null
                            }

                            //关注状态
                            isFollow = result.isFollow
                        }
                    }
                    DataState.STATE_USER_ERROR -> {
                        finish()
                    }
                    else -> {

                    }
                }

            }

            // Follow success flips the local flag between 1 and 0, which changes the next menu
            // label.
            mViewModel.setFollowData.observe(this) {
                when (it.dataState) {
                    DataState.STATE_SUCCESS -> {
                        //关注
                        isFollow = if (isFollow == 1) 0 else 1
                    }
                    else -> {

                    }
                }
            }

            // Fired by the stay-time report sent from `onBackPressed`. The page closes whatever
            // the outcome, and this is how a non-self back press actually leaves.
            mViewModel.createInterestData.observe(this) {
                when (it.dataState) {
                    DataState.STATE_SUCCESS -> {
                        finish()
                    }
                    else -> {
                        finish()
                    }
                }
            }

            // The mounts are reposted on "getHisMounts" for other listeners. When an entrance
            // effect is set and no gift is already playing, `isFull` 0 plays it in the inline
            // overlay and any other value plays it in a full-screen dialog.
            mViewModel.nyMountsData.observe(this, Observer {
                when (it.dataState) {
                    DataState.STATE_SUCCESS -> {
                        (it.result as MyMountsBean?)?.let { result ->
                            LiveEventBus.get<MyMountsBean>("getHisMounts").post(result)
                            if (result.isSetting == 1) {
                                if (Constants.giftPlaying) {
                                    return@Observer
                                }
                                if (result.isFull == 0) {
                                    mBinding.clGiftVideoView.visibility = View.VISIBLE
                                    downAnimationMp4(result.mountsURL, mBinding.giftVideoView)
                                } else {
                                    GiveGiftPlayDialog(
                                        mContext,
                                        result.mountsURL
                                    ) {
                                        //播放完毕
                                    }.show()
                                }
                            }
                        }
                    }
                    else -> {

                    }
                }
            })

            // A dial reply is acted on only if it carries a `dialRequest` that the coordinator
            // still accepts. Status 1 starts the call; anything else cancels the pending request.
            mViewModel.aVDialC2CData.observe(this) {
                when (it.dataState) {
                    DataState.STATE_SUCCESS -> {
                        val result = it.result as AVDialBean?
                        if (result == null) {
                            return@observe
                        }
                        val dialRequest = result.dialRequest ?: return@observe
                        if (!CallDialRequestCoordinator.canContinue(dialRequest)) {
                            return@observe
                        }
                        if (result.status == 1) {
                            CallDialRequestCoordinator.launch(result)
                        } else {
                            CallDialRequestCoordinator.cancel(dialRequest)
                        }
                    }
                    else -> {

                    }
                }
            }

            mViewModel.goldQueryListData.observe(this) {
                when (it.dataState) {
                    DataState.STATE_SUCCESS -> {
                        (it.result as List<GoldSetMealItemBean>?)?.let {
                            showRechargeDialog(it)
                        }
                    }
                    else -> {

                    }
                }
            }

            // The order number returned by the wallet is placed into the `subPayParams` built in
            // the recharge dialog, and then the payment request is sent.
            mViewModel.walletCreateOrderData.observe(this) {
                when (it.dataState) {
                    DataState.STATE_SUCCESS -> {
                        (it.result as DataBean?)?.let {
                            subPayParams.merchantOrderNo = it.data
                            mViewModel.requestSubPay(subPayParams)
                        }
                    }
                    else -> {

                    }
                }
            }

            mViewModel.subPayData.observe(this) {
                when (it.dataState) {
                    DataState.STATE_SUCCESS -> {
                        (it.result as SubPayBean?)?.let { payBean ->
                            Constants.wechatPay = WechatPay.PersonalDetailsActivity
                            // Pay type 1 goes to WeChat with the signed prepay fields; type 2
                            // hands the body to Alipay. Other types do nothing.
                            when (subPayParams.payType) {
                                1 -> {
                                    wxPay(
                                        mContext,
                                        payBean.partnerid,
                                        payBean.prepayid,
                                        payBean.noncestr,
                                        payBean.timestamp,
                                        payBean.sign
                                    )
                                }
                                2 -> {
                                    alipayPay(this, payBean.body)
                                }
                            }
                        }
                    }
                    else -> {

                    }
                }
            }

            mViewModel.checkBalanceGoldData.observe(this) {
                when (it.dataState) {
                    DataState.STATE_SUCCESS -> {
                        // A missing balance shows as "0". The dialog may be null if no recharge
                        // dialog was opened.
                        val balanceBean = (it.result as DataBean?)?.data ?: "0"
                        rechargeBeanBottomDialog?.setBalance(balanceBean)
                    }
                    else -> {

                    }
                }
            }

        }
    }

    /**
     * Shared gate for voice (1) and video (2) calls. The caller's profile must be complete and the
     * target must not be the caller; the dial reply is handled in the `aVDialC2CData` observer.
     */
    private fun requestPersonalCall(type: Int) {
        if (!mViewModel.ensureMyInfoForAction()) return
        if (userId == loginInfo.userId) {
            showToast("您不能和自己通话")
            return
        }
        callType = type
        //请求
        mViewModel.requestAVDialC2C(
            userId,
            callType,
        )
    }

    /**
     * Each package pick builds `subPayParams` for the current user at the package price, then
     * requests an order. The balance request is sent before `show()`, so its reply fills the open
     * dialog.
     */
    private fun showRechargeDialog(lBalanceGold: List<GoldSetMealItemBean>) {
        rechargeBeanBottomDialog = RechargeBeanBottomDialog(mContext, lBalanceGold, { goldSetMealItemBean, payType ->
            subPayParams = SubPayParams(
                loginInfo.userId,
                goldSetMealItemBean.price,
                1,
                "",
                payType
            )
            mViewModel.requestWalletCreateOrder(
                goldSetMealItemBean.id,
                payType
            )
        }) {
        }
        mViewModel.requestCheckBalanceGold()
        rechargeBeanBottomDialog?.show()
    }

    /**
     * Formats whole seconds as mm:ss followed by a double-prime mark; for example, 125 gives
     * "02:05″".
     */
    internal fun getShowTime(time: Int): String {
        return String.format(
            "%02d:%02d″",
            time / 60,
            time % 60
        )
    }

    /**
     * Click handler for views bound through `mBinding.activity`.
     */
    override fun click(view: View) {
        mBinding?.let { mBinding ->
            when (view) {
                mBinding.ivPlay -> {
                    mBinding.tXCloudVideoView.visibility = View.VISIBLE
                    // The inline preview always plays muted; `onResume` applies mute again.
                    mVodPlayer?.setMute(true)
                    mVodPlayer?.startVodPlay(videoInfoUrl)
                }
                mBinding.tvVideoChat -> {
                    requestPersonalCall(2)
                }
                mBinding.tvVoiceChat -> {
                    requestPersonalCall(1)
                }
                // Opens a one-to-one chat (type 1) titled with the nickname. The title is empty if
                // the profile has not loaded yet.
                mBinding.llChat -> {
                    if (!mViewModel.ensureMyInfoForAction()) return
                    if (userId == loginInfo.userId) {
                        showToast("您不能和自己聊天")
                        return
                    }
                    //聊天
                    val bean = ChatInfo()
                    bean.setType(1)
                    bean.setId(userId.toString())
                    bean.setChatName(nickname) //会话标题

                    // 通过路由启动跳转
                    ARouter.getInstance()
                        .build("/message/ChatActivity")
                        .withSerializable("chatInfo", bean)
                        .navigation()
                }
                mBinding.clVideo -> {
                    //视频播放
                    ARouter.getInstance().build("/common/VideoPlayActivity")
                        .withString("result", videoUrl)
                        .navigation()
                }
                // Toggles the voice intro. Starting swaps in the pause icon, and the completion
                // callback clears `isPlay` and restores the icon.
                mBinding.clAudio -> {
                    if (isPlay) {
                        mBinding.ivAudio.setImageResource(R.drawable.ic_personal_details_audio)
                        AudioPlayer.getInstance().stopPlay()
                    } else {
                        isPlay = true

                        mBinding.ivAudio.setImageResource(R.drawable.ic_personal_details_audio_pause)
                        AudioPlayer.getInstance()
                            .startPlay(audioUrl) {
                                isPlay = false
                                mBinding.ivAudio.setImageResource(R.drawable.ic_personal_details_audio)
                            }
                    }
                }
            }
        }
    }

    /**
     * Downloads the effect into app-private storage at download/<name>.mp4 and plays the local
     * file. If the download fails, a previously saved copy is used when one exists, or the URL is
     * streamed. Callbacks move to the main thread before touching the view.
     */
    private fun downAnimationMp4(animationUrl: String, giftVideoView: GiftVideoView) {
        val path = "${getExternalFilesDir(null)}/download/"
        val name = getName(animationUrl, ".mp4").toString()
        DownloadUtil.get()
            .download(
                animationUrl,
                path,
                name,
                object : DownloadUtil.OnDownloadListener {
                    override fun onDownloadSuccess(file: File) {
                        GlobalScope.launch(Dispatchers.Main) {
                            //下载成功
                            giftVideoView.setVideoFromSD(file.path)
                        }
                    }

                    override fun onDownloading(progress: Int) {

                    }

                    override fun onDownloadFailed(e: Exception) {
                        GlobalScope.launch(Dispatchers.Main) {
                            //下载失败，播放原始的
                            val dir = File(path)
                            if (dir.exists()) {
                                val targetFile = File(dir, name)
                                if (targetFile.exists()) {
                                    //加载保存的
                                    giftVideoView.setVideoFromSD(targetFile.path)
                                } else {
                                    //加载原始的
                                    giftVideoView.setVideoByUrl(animationUrl)
                                }
                            } else {
                                //加载原始的
                                giftVideoView.setVideoByUrl(animationUrl)
                            }
                        }
                    }
                })
    }

    /**
     * The owner leaves directly. For anyone else the stay count is reported, and the
     * `createInterestData` observer finishes the page when the reply arrives.
     */
    override fun onBackPressed() {
        if (userId == loginInfo.userId) {
            super.onBackPressed()
        } else {
            mViewModel.requestCreateInterest(userId, 1, timerCount)
        }
    }

    /**
     * Resumes the preview muted. The view is resumed only when the profile has a video; the player
     * call is skipped once it has been released.
     */
    override fun onResume() {
        super.onResume()
        mBinding?.let { mBinding ->
            if (videoUrl.isNotEmpty()) {
                mBinding.tXCloudVideoView.onResume()
            }
            mVodPlayer?.apply {
                setMute(true)
                resume()
            }
        }
    }

    /**
     * Pauses video and stops the voice intro, resetting its icon so the row shows play on return.
     */
    override fun onPause() {
        super.onPause()
        mBinding?.let { mBinding ->
            if (videoUrl.isNotEmpty()) {
                mBinding.tXCloudVideoView.onPause()
            }
            mVodPlayer?.pause()
            mBinding.ivAudio.setImageResource(R.drawable.ic_personal_details_audio)
            AudioPlayer.getInstance().stopPlay()
        }
    }

    /**
     * Stops the timer and audio and releases the video view and player before the base class tears
     * down.
     */
    override fun onDestroy() {
        timer?.cancel()
        timer = null

        AudioPlayer.getInstance().stopPlay()

        mBinding?.let { mBinding ->
            //释放视频加载
            mBinding.tXCloudVideoView.onDestroy()
            mVodPlayer?.stopPlay(true)
            mVodPlayer = null
        }
        super.onDestroy()
    }

}
