/*
 * Holds the state of a call screen that extends BaseActivity with the ActivityTrtcVideoBinding
 * layout. Its fields cover call and room identity, lifecycle flags, device toggles, the gift
 * exchange, dialogs, icon drawables and billing values, and they start at false, zero, empty or
 * null. Timing work is kept as a HandlerThread with its own Handler and Runnable, while camera
 * restarts use a Handler bound to the main looper. The view models, the connection prompt and the
 * billing helper are built on first access, and the two helpers receive this activity.
 */
package com.fentavik.message.ui.call

import android.graphics.drawable.Drawable
import android.media.MediaPlayer
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import androidx.lifecycle.ViewModelProvider
import com.google.gson.Gson
import com.fentavik.common.base.BaseActivity
import com.fentavik.common.bean.ChatJsonBean
import com.fentavik.common.bean.GiftBean
import com.fentavik.common.params.SubPayParams
import com.fentavik.common.player.NativeVideoPlayer
import com.fentavik.common.viewmodel.CommonViewModel
import com.fentavik.common.widget.dialog.GiftBottomEqualDialog
import com.fentavik.common.widget.dialog.InviteGiftBottomDialog
import com.fentavik.common.widget.dialog.RechargeBeanBottomDialog
import com.fentavik.message.databinding.ActivityTrtcVideoBinding
import com.tencent.liteav.demo.beauty.view.AVCallBeautyPanelDialog
import com.tencent.liteav.login.UserModel
import com.tencent.liteav.model.ITRTCAVCall
import com.tencent.liteav.model.TRTCAVCallListener
import com.tencent.rtmp.ui.TXCloudVideoView

class TRTCVideoCallActivity : BaseActivity<ActivityTrtcVideoBinding>() {

  private var usedSweetCard: Boolean = false
  private var cardCount: Int = 0
  private var sweetCardEndSecond: Int = 0
  private var endMinute: Int = 0
  private var noHaveMinute: Boolean = false
  private var isPay: Boolean = false
  /**
   * Combines the class name with System.identityHashCode of this object, so the value is tied to
   * this instance and not only to the class.
   */
  private var mCallForegroundServiceOwnerId: String = "${javaClass.name}:${System.identityHashCode(this)}"
  private var mCallForegroundServiceStarted: Boolean = false
  private var mCallStartElapsedRealtime: Long = 0L
  /**
   * Together with the next two fields, this holds the timer: the thread, a Handler that posts onto
   * it and the Runnable to run. All three stay null until assigned.
   */
  private var mTimeHandlerThread: HandlerThread? = null
  private var mTimeHandler: Handler? = null
  private var mTimeRunnable: Runnable? = null
  var mTimeCount = 0

  /**
   * Keyed by a String id. The map is public and mutable, so other code can add or replace entries.
   */
  val mCallUserModelMap = mutableMapOf<String, UserModel>()
  /**
   * Built on the main looper, so any Runnable posted here, such as the one held in
   * pendingCameraRestart, runs on the UI thread.
   */
  private val cameraRestartHandler = Handler(Looper.getMainLooper())
  private var pendingCameraRestart: Runnable? = null
  private var mediaPlayer: MediaPlayer? = null//礼物播放
  private var mVodPlayer: NativeVideoPlayer? = null
  private var mBillingFeeUserId = 0
  private var mBillingUiSessionId: String? = null

  private var isMuteMic = false//是否关闭麦克风
  private var isSpeaker = false//是否扬声器
  private var isCloseCamera = false//是否关闭摄像头
  private var isFrontCamera = true

  var inviteGiftNumber = 0//赠送给对方礼物数量
  private var myGiftNumber = 0//获得对方赠送礼物数量
  private var otherPrice: String? = null//对方礼物价格
  var inviteGiftBean: GiftBean? = null//赠送给对方礼物
  private var myGiftBean: GiftBean? = null//获得对方赠送礼物
  private var giftBlacklistCheckInFlight = false


  private var inviteGiftBottomDialog: InviteGiftBottomDialog? = null
  private var rechargeBeanBottomDialog: RechargeBeanBottomDialog? = null
  var giftBottomDialog: GiftBottomEqualDialog? = null
  private var speakerOpen: Drawable? = null
  private var speakerClose: Drawable? = null
  private var cameraOpen: Drawable? = null
  private var cameraClose: Drawable? = null
  private var micOpen: Drawable? = null
  private var micClose: Drawable? = null
  private var bottomCameraOpen: Drawable? = null
  private var bottomCameraClose: Drawable? = null


  var mOppositeUserModel: UserModel? = null //对方

  private var mSelfModel: UserModel? = null     //我方

  private var mCallDisplayName = ""
  private var mCallDisplayCity = ""
  private var mCallDisplayAge = 0


  private var userBeanBalance: String? = null//拥有的金额

  //是否是优惠价格
  private var mIsPreferential = false
  private var subPayParams: SubPayParams? = null
  private var mLayoutBeautyPanel: AVCallBeautyPanelDialog? = null
  /**
   * Must be assigned before it is first read, because reading a lateinit property earlier throws
   * UninitializedPropertyAccessException. The same holds for mBillingUiListener below.
   */
  private lateinit var mTRTCAVCallListener: TRTCAVCallListener

  private lateinit var mBillingUiListener: BillingUiListener

  var roomId = 0//房间id
  private var boundVideoRoomId = 0
  var boundInviteId = ""
  private var savedCallId = ""
  private var restoredUiCallId: String? = null

  private var tCallType = 4 //通话类型：视频通话或者音频通话
  private var mCallType = 0
  var mITRTCAVCall: ITRTCAVCall? = null
  private var mCallEnding = false
  private var mCallEndedByCore = false
  private var mCallUiStarted = false
  var mRestoringActiveCall = false
  private var isRemoteUserEnterRoom = 0

  private var mCallSweetDiscount = 0
  private var mCallSweetCard = 0



  private var recreatedEntry = false
  private var freshOutgoingEntry = false
  private var mBlockedCallStartResult = 0
  private var callEntryEpoch = 0L
  private var pendingRestoredLargeVideoUserId: String? = null
  private var myVideoView: TXCloudVideoView? = null

  private var mConnectionState = 0
  private var mShowingOutgoingPreview = false
  private var needRefreshBalanceOnResume = false

  /**
   * Declared as a val, so one gate instance lasts for the whole life of this activity object.
   */
  private val videoRecoveryGate = CallVideoRecoveryGate()
  private var gson = Gson()
  private var chatJsonBean: ChatJsonBean? = null

  /**
   * lazy delays construction until first use, so nothing is created during field initialisation,
   * before the activity is attached to its application.
   */
  private val mConnectionPrompt by lazy { CallConnectionPrompt(this) }
  /**
   * ViewModelProvider(this) scopes the view model to this activity's store, so every lookup from
   * that store returns the same CallViewModel instance.
   */
  private val mViewModel by lazy { ViewModelProvider(this)[CallViewModel::class.java] }
  private val mCommonViewModel by lazy { ViewModelProvider(this)[CommonViewModel::class.java] }
  private val mBillingCoordinator by lazy { CallBillingCoordinator(this) }
}
