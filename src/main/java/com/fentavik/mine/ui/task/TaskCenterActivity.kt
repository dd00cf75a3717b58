/*
 * Shows a task center with two task lists and lets the user act on a task or claim its reward.
 * Both lists come from one task-list request, split by each item's taskType, and share TaskAdapter
 * and near-identical tvState click handlers. A row with receiveStatus 0 opens a screen, posts a
 * LiveEventBus event and closes, or starts an audio or video quick match. A row with receiveStatus
 * 3 asks CommonViewModel to finish the task. The click stores its list and row in taskType and
 * currentPosition, which the finishTaskData observer later reads to mark that row after the reward
 * dialogs. Quick-match entry passes CallQuickMatchCoordinator, a mutual-exclusion check on
 * NetWorkConstants.QUICK_DATING_WATING_TAG and a runtime permission request before routing to the
 * match screen.
 */
package com.fentavik.mine.ui.task

import android.Manifest
import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.gyf.immersionbar.ImmersionBar
import com.jeremyliao.liveeventbus.LiveEventBus
import com.fentavik.common.base.BaseActivity
import com.fentavik.common.bean.AVDialBean
import com.fentavik.common.bean.SignInBean
import com.fentavik.common.bean.TaskConfigurationBean
import com.fentavik.common.call.CallQuickMatchCoordinator
import com.fentavik.common.navigation.navigateReplacing
import com.fentavik.common.network.DataState
import com.fentavik.common.network.config.NetWorkConstants
import com.fentavik.common.support.QuickMatchVisibilityPolicy
import com.fentavik.common.support.loginInfo
import com.fentavik.common.support.myInfo
import com.fentavik.common.utils.PermissionUtils
import com.fentavik.common.utils.singleclick.determineTriggerSingleClick
import com.fentavik.common.viewModel.CommonViewModel
import com.fentavik.common.widget.dialog.CompleteAuthenticationDialog
import com.fentavik.common.widget.dialog.PermissInfoAlertDialog
import com.fentavik.common.widget.dialog.SignPrizeDialog
import com.fentavik.mine.R
import com.fentavik.mine.bean.TaskBean
import com.fentavik.mine.databinding.ActivityTaskCenterBinding
import com.fentavik.mine.ui.adapter.TaskAdapter
import com.fentavik.mine.viewModel.MineViewModel
import com.tbruyelle.rxpermissions3.RxPermissions
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * 任务中心
 */
class TaskCenterActivity : BaseActivity<ActivityTaskCenterBinding>() {
    private var isSignIn = 0
    /**
     * One adapter per list, created on first access in initView; both start with no data and stay
     * empty until a successful taskListData response fills them.
     */
    private val mNewAdapter by lazy { TaskAdapter(null) }
    private val mTaskAdapter by lazy { TaskAdapter(null) }
    /**
     * MineViewModel supplies the task list; CommonViewModel supplies finish-task results, dial
     * results and its own loading state.
     */
    private val mViewModel by viewModel<MineViewModel>()
    private val mCommonViewModel by viewModel<CommonViewModel>()
    /**
     * Row index of the last tapped tvState, read together with taskType by the finish-task
     * observer; it is -1 until a row is tapped, and a second tap before the finish response
     * arrives moves the target to the later row.
     */
    private var currentPosition: Int = -1

    //当前操作的列表 1 mNewAdapter 2 mTaskAdapter
    private var taskType: Int = 1
    /**
     * Read only by the dial-result observer: 1 opens the audio quick match, any other value the
     * video one.
     */
    private var callType: Int = 1
    override fun getLayoutId(): Int {
        return R.layout.activity_task_center
    }

    /**
     * Registers clToolbar as the ImmersionBar title bar so it is laid out below the status bar,
     * hides the toolbar line and makes the back arrow close the screen.
     */
    override fun init() {
        initImmersionBar()
        ImmersionBar.with(this).apply {
            mBinding?.toolbarLayout?.run {
                toolbarLine.visibility = View.GONE
                titleBar(clToolbar)
                toolbar.setNavigationIcon(R.drawable.ic_arrow_black)
                toolbar.setNavigationOnClickListener { (finish()) }
                tvTitle.text = getString(R.string.mine_task_center_title)
            }
        }.init()
    }

    /**
     * Attaches both adapters and their tvState handlers; the two handlers differ only in which
     * adapter they read and which taskType value they record.
     */
    override fun initView() {
        mBinding?.run {
            setActivity(this@TaskCenterActivity)
            recyclerViewNew.adapter = mNewAdapter
            mNewAdapter.addChildClickViewIds(R.id.tvState)
            mNewAdapter.setOnItemChildClickListener { _, view, position ->
                view.determineTriggerSingleClick {
                    // Recorded before any branch runs so a later finishTaskData response knows
                    // which list and row to update; tapping row 2 here leaves taskType 1 and
                    // currentPosition 2.
                    taskType = 1
                    currentPosition = position
                    val item = mNewAdapter.getItem(position)
                    when (view.id) {
                        R.id.tvState -> {
                            when (item.receiveStatus) {
                                //0 前往完成，3 已完成待领取
                                0 -> {
                                    // Dispatches on the server-provided taskKey; "Register" and
                                    // any key not listed do nothing.
                                    when (item.taskKey) {
                                        "Register" -> {} //注册
                                        "HeadPortraits", "RealAuth", "VoiceRemark" -> { //上传头像 //实名认证 //上传语音标签
                                            // All three profile tasks lead to the same personal
                                            // data screen, opened through navigateReplacing.
                                            ARouter.getInstance().build("/mine/PersonalDataActivity")
                                                .navigateReplacing(this@TaskCenterActivity)
                                        }

                                        "Video" -> { //视频闲聊
                                            // When myInfo.sex is 2, the match needs isReal equal
                                            // to 1 and status equal to 2, otherwise the
                                            // authentication dialog is shown instead; for any
                                            // other sex value this check is skipped entirely.
                                            if (myInfo.sex == 2) {
                                                if (myInfo.isReal != 1 || myInfo.status != 2) {
                                                    CompleteAuthenticationDialog(mContext) {
                                                        when (it) {
                                                            // Choice 1 opens real-person authentication with no
                                                            // further check.
                                                            1 -> {
                                                                ARouter.getInstance().build("/mine/RealPeopleAuthenticationActivity")
                                                                    .navigation()
                                                            }

                                                            // Choice 2 opens personal authentication only once
                                                            // isReal is 1; until then a toast asks the user to
                                                            // complete real-person authentication first.
                                                            2 -> {
                                                                if (myInfo.isReal != 1) {
                                                                    showToast("请先进行真人认证")
                                                                } else {
                                                                    ARouter.getInstance()
                                                                        .build("/mine/PersonalAuthenticationActivity")
                                                                        .navigation()
                                                                }
                                                            }
                                                        }
                                                    }.show()
                                                    // Leaves the click block so jump2VideoCp below is
                                                    // not reached while authentication is incomplete.
                                                    return@determineTriggerSingleClick
                                                }
                                            }
                                            jump2VideoCp()
                                        }

                                        "Voice" -> {//语音闲聊
                                            // Same authentication gate as the video branch, ending
                                            // in the audio quick match.
                                            if (myInfo.sex == 2) {
                                                if (myInfo.isReal != 1 || myInfo.status != 2) {
                                                    CompleteAuthenticationDialog(mContext) {
                                                        when (it) {
                                                            1 -> {
                                                                ARouter.getInstance().build("/mine/RealPeopleAuthenticationActivity")
                                                                    .navigation()
                                                            }

                                                            2 -> {
                                                                if (myInfo.isReal != 1) {
                                                                    showToast("请先进行真人认证")
                                                                } else {
                                                                    ARouter.getInstance()
                                                                        .build("/mine/PersonalAuthenticationActivity")
                                                                        .navigation()
                                                                }
                                                            }
                                                        }
                                                    }.show()
                                                    return@determineTriggerSingleClick
                                                }
                                            }
                                            jump2AudioCp()
                                        }

                                        "SayHi", "10CP", "30CP" -> { //TA说Hi //10个CP //30个CP
                                            // Posts a null payload on the taskCenterGreetings key
                                            // for whichever screen observes it, then closes this
                                            // screen so that one is shown.
                                            LiveEventBus.get<Any>("taskCenterGreetings")
                                                .post(null)
                                            finish()
                                        }

                                        "Dynamic" -> {
                                            ARouter.getInstance().build("/dynamic/PublishDynamicMenuActivity")
                                                .navigateReplacing(this@TaskCenterActivity)
                                        }

                                        "Comment" -> { //点赞点评
                                            // Same pattern as the greetings tasks, on the
                                            // taskCenterComment key.
                                            LiveEventBus.get<Any>("taskCenterComment")
                                                .post(null)
                                            finish()
                                        }
                                    }
                                }

                                3 -> { //已完成待领取
                                    // Claims the reward; the answer arrives through
                                    // finishTaskData, which relies on the taskType and
                                    // currentPosition recorded above.
                                    mCommonViewModel.requestFinishTask(item.taskKey)
                                }
                            }
                        }
                    }
                }
            }

            recyclerViewTask.adapter = mTaskAdapter
            mTaskAdapter.addChildClickViewIds(R.id.tvState)
            mTaskAdapter.setOnItemChildClickListener { _, view, position ->
                view.determineTriggerSingleClick {
                    // Same bookkeeping as the first list, with taskType 2 so the finish-task
                    // observer updates mTaskAdapter.
                    taskType = 2
                    currentPosition = position
                    val item = mTaskAdapter.getItem(position)
                    when (view.id) {
                        R.id.tvState -> {
                            when (item.receiveStatus) {
                                //0 前往完成，3 已完成待领取
                                0 -> {
                                    // Same taskKey branches as the first list in a different
                                    // order; the order does not matter because each key matches a
                                    // single branch.
                                    when (item.taskKey) {
                                        "Register" -> {} //注册
                                        "HeadPortraits", "RealAuth", "VoiceRemark" -> { //上传头像 //实名认证 //上传语音标签
                                            ARouter.getInstance().build("/mine/PersonalDataActivity")
                                                .navigateReplacing(this@TaskCenterActivity)
                                        }

                                        "SayHi", "10CP", "30CP" -> { //TA说Hi //10个CP //30个CP
                                            LiveEventBus.get<Any>("taskCenterGreetings")
                                                .post(null)
                                            finish()
                                        }

                                        "Dynamic" -> {
                                            ARouter.getInstance().build("/dynamic/PublishDynamicMenuActivity")
                                                .navigateReplacing(this@TaskCenterActivity)
                                        }

                                        "Video" -> { //视频闲聊
                                            // Repeats the first list's gate: for sex 2, missing
                                            // real-person or personal authentication shows the
                                            // dialog and returns before the match starts.
                                            if (myInfo.sex == 2) {
                                                if (myInfo.isReal != 1 || myInfo.status != 2) {
                                                    CompleteAuthenticationDialog(mContext) {
                                                        when (it) {
                                                            1 -> {
                                                                ARouter.getInstance().build("/mine/RealPeopleAuthenticationActivity")
                                                                    .navigation()
                                                            }

                                                            2 -> {
                                                                if (myInfo.isReal != 1) {
                                                                    showToast("请先进行真人认证")
                                                                } else {
                                                                    ARouter.getInstance()
                                                                        .build("/mine/PersonalAuthenticationActivity")
                                                                        .navigation()
                                                                }
                                                            }
                                                        }
                                                    }.show()
                                                    return@determineTriggerSingleClick
                                                }
                                            }
                                            jump2VideoCp()
                                        }

                                        "Voice" -> {//语音闲聊
                                            if (myInfo.sex == 2) {
                                                if (myInfo.isReal != 1 || myInfo.status != 2) {
                                                    CompleteAuthenticationDialog(mContext) {
                                                        when (it) {
                                                            1 -> {
                                                                ARouter.getInstance().build("/mine/RealPeopleAuthenticationActivity")
                                                                    .navigation()
                                                            }

                                                            2 -> {
                                                                if (myInfo.isReal != 1) {
                                                                    showToast("请先进行真人认证")
                                                                } else {
                                                                    ARouter.getInstance()
                                                                        .build("/mine/PersonalAuthenticationActivity")
                                                                        .navigation()
                                                                }
                                                            }
                                                        }
                                                    }.show()
                                                    return@determineTriggerSingleClick
                                                }
                                            }
                                            jump2AudioCp()
                                        }

                                        "Comment" -> { //点赞点评
                                            LiveEventBus.get<Any>("taskCenterComment")
                                                .post(null)
                                            finish()
                                        }
                                    }
                                } //未完成

                                3 -> { //已完成待领取
                                    mCommonViewModel.requestFinishTask(item.taskKey)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Sends the task-list request and registers observers for loading state, the task list, dial
     * results and finish-task results.
     */
    override fun initViewModel() {
        mBinding?.run {
            mViewModel.requestGetTaskList()
            mViewModel.loadingLiveData.observe(this@TaskCenterActivity) {
                // When needLoading is false the indicator is hidden regardless of it.loading.
                if (it.needLoading) {
                    showLoading(it.loading)
                } else {
                    showLoading(false)
                }
            }

            mViewModel.taskListData.observe(this@TaskCenterActivity) {
                if (it.dataState == DataState.STATE_SUCCESS) {
                    // A failed cast or null result gives null, so the block is skipped and both
                    // lists keep their previous contents.
                    val data = it.result as? List<TaskBean>
                    data?.run {
                        val taskList = arrayListOf<TaskBean>()
                        val newTaskTaskList = arrayListOf<TaskBean>()
                        val sexType = loginInfo.sex
                        this.forEach {
                            // Keeps an item only when its sexType equals the logged-in user's sex
                            // and the policy allows its taskKey; taskType 0 goes to the new-task
                            // list, 1 to the regular list, and any other taskType is dropped.
                            // Example: with loginInfo.sex 1, an item with sexType 1 and taskType 1
                            // lands in taskList, while one with sexType 2 is skipped.
                            if (sexType == it.sexType &&
                                QuickMatchVisibilityPolicy.shouldShowTask(sexType, it.taskKey)) {
                                if (it.taskType == 0) {
                                    newTaskTaskList.add(it)
                                } else if (it.taskType == 1) {
                                    taskList.add(it)
                                }
                            }
                        }
                        mNewAdapter.setList(newTaskTaskList)
                        mTaskAdapter.setList(taskList)
                        // Section visibility changes only when shouldShowModules is false, hiding
                        // a section whose filtered list is empty; otherwise both sections keep the
                        // visibility they already had.
                        if (!QuickMatchVisibilityPolicy.shouldShowModules(sexType)) {
                            llNewTask.visibility =
                                if (newTaskTaskList.isNotEmpty()) View.VISIBLE else View.GONE
                            llTask.visibility =
                                if (taskList.isNotEmpty()) View.VISIBLE else View.GONE
                        }
                    }
                }
            }

            // Drives the same indicator as MineViewModel's loading state, so whichever model emits
            // last decides whether it is shown.
            mCommonViewModel.loadingLiveData.observe(this@TaskCenterActivity) {
                if (it.needLoading) {
                    showLoading(it.loading)
                } else {
                    showLoading(false)
                }
            }

            // Only a successful result with status 1 opens a quick match, chosen by callType; any
            // other status is ignored.
            mCommonViewModel.avDialData.observe(this@TaskCenterActivity) {
                if (it.dataState == DataState.STATE_SUCCESS) {
                    val data = it.result as? AVDialBean
                    data?.run {
                        if (status == 1) {
                            if (this@TaskCenterActivity.callType == 1) { //音频速配
                                jump2AudioCp()
                            } else {//视频速配
                                jump2VideoCp()
                            }
                        }
                    }
                }
            }

            mCommonViewModel.finishTaskData.observe(this@TaskCenterActivity) {
                if (it.dataState == DataState.STATE_SUCCESS) {
                    val data = it.result as? TaskConfigurationBean
                    data?.run {
                        //按奖励货币类型选择弹窗类型
                        val prizeType = when (currencyType) {
                            1 -> {
                                11
                            }

                            3 -> {
                                12
                            }

                            else -> {
                                1
                            }
                        }
                        // The first dialog shows rewardsGold converted with toInt; when it calls
                        // back, a rewardType of 1 or more opens a second dialog with prize type 6
                        // and rewardType as its amount, so the two dialogs come one after another.
                        SignPrizeDialog(
                            mContext,
                            SignInBean(1, prizeType, rewardsGold.toInt()),
                            {
                                if (rewardType >= 1) {
                                    SignPrizeDialog(
                                        mContext,
                                        SignInBean(1, 6, rewardType),
                                        {}).show()
                                }
                            }
                        ).show()
                        // Sets receiveStatus to 1 on the row chosen at click time and refreshes
                        // only that row, passing the "finishTask" payload so the adapter can
                        // handle it as a partial update.
                        if (this@TaskCenterActivity.taskType == 1) {
                            mNewAdapter.getItem(currentPosition).receiveStatus = 1
                            mNewAdapter.notifyItemChanged(currentPosition, "finishTask")
                        } else {
                            mTaskAdapter.getItem(currentPosition).receiveStatus = 1
                            mTaskAdapter.notifyItemChanged(currentPosition, "finishTask")
                        }
                    }
                }
            }
        }
    }

    /**
     * Matches the tapped view by identity: clInvite and imgTop both open the invite screen,
     * clLottery opens the lottery screen, and any other view is ignored.
     */
    override fun click(view: View) {
        mBinding?.run {
            when (view) {
                clInvite, imgTop -> {
                    ARouter.getInstance().build("/mine/InviteActivity").navigation()
                }

                clLottery -> {
                    ARouter.getInstance().build("/mine/LotteryActivity").navigation()
                }
            }

        }
    }

    /**
     * 音频速配
     */
    private fun jump2AudioCp() {
        // Checks run in order: the coordinator may refuse entry, then a tag value of "2" blocks
        // the audio match, as the toast says a video match is already in progress.
        if (!CallQuickMatchCoordinator.canEnter(this)) return
        if (NetWorkConstants.QUICK_DATING_WATING_TAG == "2") {
            showToast("您已经在视频速配中,不能同时音频和视频速配。")
            return
        }
        // These four permissions go to PermissionUtils with the explanatory text; the same four
        // are requested again below through RxPermissions.
        val ss = arrayOf(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO
        )
        var permissDialog: PermissInfoAlertDialog? = null
        // The dialog PermissionUtils returns, possibly null, stays up during the system prompt and
        // is dismissed in the subscriber whatever the outcome.
        permissDialog = PermissionUtils.checkPermissionWithDialog(
            this,
            ss,
            "存储权限:用于数据缓存和聊天数据的缓存；\n" +
                    "相机权限:用于聊天时拍照和视频通话；\n" +
                    "音频权限:用于聊天时发送语音消息和音视频通话时使用"
        )
        RxPermissions(this).request(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
        )
            .subscribe { b ->
                permissDialog?.dismiss()
                // b is true only when all four permissions are granted; otherwise the match still
                // opens as long as RECORD_AUDIO is granted, so refusing storage or camera does not
                // block the audio match.
                if (!b && !RxPermissions(this@TaskCenterActivity).isGranted(Manifest.permission.RECORD_AUDIO)) return@subscribe
                // The audio path passes type 1; jump2VideoCp passes 2 to the same screen.
                ARouter.getInstance().build("/message/CallQuickMatingActivity")
                    .withInt("type", 1).navigation()
            }
    }

    /**
     * 视频速配
     */
    private fun jump2VideoCp() {
        // Same entry order as jump2AudioCp, but a tag value of "1" blocks the video match, as the
        // toast says an audio match is already in progress.
        if (!CallQuickMatchCoordinator.canEnter(this)) return
        if (NetWorkConstants.QUICK_DATING_WATING_TAG == "1") {
            showToast("您已经在音频速配中,不能同时音频和视频速配。")
            return
        }
        val ss = arrayOf(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO
        )
        var permissDialog: PermissInfoAlertDialog? = null
        permissDialog = PermissionUtils.checkPermissionWithDialog(
            this,
            ss,
            "存储权限:用于数据缓存和聊天数据的缓存；\n" +
                    "相机权限:用于聊天时拍照和视频通话；\n" +
                    "音频权限:用于聊天时发送语音消息和音视频通话时使用"
        )
        RxPermissions(this).request(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
        )
            .subscribe { b ->
                permissDialog?.dismiss()
                // Without full approval the video match still opens when both CAMERA and
                // RECORD_AUDIO are granted; if either is missing the subscriber returns here.
                if (!b && !(RxPermissions(this@TaskCenterActivity).isGranted(Manifest.permission.CAMERA) &&
                            RxPermissions(this@TaskCenterActivity).isGranted(Manifest.permission.RECORD_AUDIO))) return@subscribe
                ARouter.getInstance().build("/message/CallQuickMatingActivity")
                    .withInt("type", 2).navigation()
            }
    }
}
