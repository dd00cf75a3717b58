/*
 * Shows the signed-in user's profile and lets them edit the avatar, photo album, signature,
 * nickname, sex, hometown, current location, audio and video. initViewModel asks CommonViewModel
 * for the user detail, and the userDetailData observer fills every label and rebuilds the album
 * grid from a "|"-joined URL string. Edits go out through MineViewModel. A successful avatar, sex
 * or hometown change posts "updateUserDetails" on LiveEventBus, which initData observes to fetch
 * the detail again, so the screen redraws from the server. Picked photos go through dealImgData to
 * upload, and the singleFileData and multipleFileData observers turn returned keys into
 * IMAGE_HTTP-prefixed URLs before saving them. The fields imagePath and imageType carry the
 * current upload across these callbacks.
 */
package com.fentavik.mine.ui.personalData

import com.alibaba.android.arouter.facade.annotation.Route
import android.Manifest
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.text.TextUtils
import android.view.View
import androidx.core.content.ContextCompat
import com.alibaba.android.arouter.launcher.ARouter
import com.google.gson.Gson
import com.gyf.immersionbar.ImmersionBar
import com.jeremyliao.liveeventbus.LiveEventBus
import com.fentavik.common.base.BaseActivity
import com.fentavik.common.bean.DialogMenuBean
import com.fentavik.common.bean.LoadingInfo
import com.fentavik.common.bean.Result
import com.fentavik.common.bean.SelectPictureBean
import com.fentavik.common.bean.UploadType
import com.fentavik.common.bean.UserBean
import com.fentavik.common.call.requestBusinessCapture
import com.fentavik.common.network.DataState
import com.fentavik.common.network.config.NetWorkConstants
import com.fentavik.common.support.Constants
import com.fentavik.common.support.loginInfo
import com.fentavik.common.support.locationInfo
import com.fentavik.common.support.myInfo
import com.fentavik.common.utils.ImageComparator
import com.fentavik.common.utils.PermissionUtils
import com.fentavik.common.utils.PhotoUtils.PhotoImagePicker
import com.fentavik.common.utils.PhotoUtils.PhotoPickCallback
import com.fentavik.common.utils.PictureSelectorUtils
import com.fentavik.common.utils.SpUtils
import com.fentavik.common.utils.loadImage
import com.fentavik.common.utils.qiNiu.QiNiuInfo
import com.fentavik.common.utils.singleclick.determineTriggerSingleClick
import com.fentavik.common.viewModel.CommonViewModel
import com.fentavik.common.widget.dialog.MoreMenuDialog
import com.fentavik.common.widget.dialog.OpenPermissionDialog
import com.fentavik.common.widget.dialog.PermissInfoAlertDialog
import com.fentavik.common.widget.dialog.ProvinceCityAreaSelectDialog
import com.fentavik.common.widget.dialog.PublicDialog
import com.fentavik.mine.R
import com.fentavik.mine.bean.PerfectMyVideoOrAudioBean
import com.fentavik.mine.databinding.ActivityPersonalDataBinding
import com.fentavik.mine.ui.adapter.PersonalDateSelectPictureAdapter
import com.fentavik.mine.ui.dialog.GenderPickerDialog
import com.fentavik.mine.viewModel.MineViewModel
import com.tbruyelle.rxpermissions3.RxPermissions
import org.koin.androidx.viewmodel.ext.android.viewModel
import java.util.Collections

/**
 * Registered as an ARouter route at this path, the same way click() opens the other mine screens
 * by path.
 */
@Route(path = "/mine/PersonalDataActivity")
class PersonalDataActivity : BaseActivity<ActivityPersonalDataBinding>() {


    /**
     * Null until the first successful userDetailData result. Until then click() ignores taps on
     * signature, nickname, sex, hometown, audio and video, and the perfectMyVideoOrAudio observer
     * does nothing.
     */
    private var detailsBean: UserBean? = null //个人资料的基本数据
    /**
     * Set when a hometown change is sent: its success loads the details again, for the label and
     * the once-only guard.
     */
    private var hometownSent = false
    /**
     * Non-null while a sex change is in flight. click() refuses to open a new picker then. The
     * updateSexData observer treats a response as its own only when this is set, takes it as the
     * new sex, and clears it.
     */
    private var pendingSex: Int? = null //待修改的性别 1男 2女
    /**
     * Rebuilt from scratch before each album save as remote URLs, each followed by "|", and then
     * trimmed of the last "|". For example, entries u1 and u2 give "u1|u2".
     */
    var imageResources: StringBuilder = StringBuilder() // 图片资源
    /**
     * Starts true and is cleared only when adding photos pushes the grid past maxImageCount and
     * the trailing add entry is removed. Only the delete handler reads it.
     */
    var haveAddPic: Boolean = true //是否生成过一个添加按钮
    /**
     * Cap on photo entries, not counting the add entry. It sizes the gallery picker and decides
     * when the add entry is appended or dropped.
     */
    private var maxImageCount: Int = 9 //最多上传图片数量

    //相册适配器
    private val mAdapter: PersonalDateSelectPictureAdapter by lazy {
        PersonalDateSelectPictureAdapter()
    }

    /**
     * Holds the local path of a picked photo until singleFileData replaces it with the
     * IMAGE_HTTP-prefixed URL. updateDetailData relies on that prefix to recognise a finished
     * avatar upload.
     */
    var imagePath: String = "" //待上传的图片路径
    /**
     * dealImgData and the qiNiuTokenData observer branch on this value, so it must be set before
     * either runs.
     */
    var imageType: Int = 1 //1上传头像 2上传相册

    /**
     * Koin-injected. MineViewModel sends profile updates, and CommonViewModel loads the detail and
     * uploads files; each has its own loadingLiveData observed below.
     */
    private val mViewModel by viewModel<MineViewModel>()
    private val mCommonViewModel by viewModel<CommonViewModel>()

    override fun getLayoutId(): Int {
        return R.layout.activity_personal_data
    }

    override fun init() {
        initImmersionBar()
        // Makes the toolbar white and passes it to titleBar so ImmersionBar pads it below the
        // status bar; the trailing init() applies the configuration.
        ImmersionBar.with(this)
            .apply {
                mBinding?.toolbarLayout?.apply {
                    clToolbar.setBackgroundColor(
                        ContextCompat.getColor(
                            mContext, R.color.color_FFFFFF
                        )
                    )
                    titleBar(clToolbar)
                }
                mBinding?.toolbarLayout?.apply {
                    toolbar.setNavigationIcon(R.drawable.ic_arrow_black)
                    // Back just closes the screen, since every edit here is sent to the server as
                    // soon as it is confirmed.
                    toolbar.setNavigationOnClickListener { finish() }
                    tvTitle.text = getString(R.string.mine_personal_data_title)
                }
            }.init()
    }

    override fun initView() {
        mBinding?.apply {
            activity = this@PersonalDataActivity

            recyclerView.adapter = mAdapter
            mAdapter.apply {
                // Only these three child ids reach the child-click listener below.
                addChildClickViewIds(R.id.ivCover, R.id.tvDelete, R.id.clAddPicture)
                setOnItemChildClickListener { _, view, position ->
                    view.determineTriggerSingleClick {
                        when (view.id) {
                            R.id.clAddPicture -> {
                                // 防止重复点击
                                selectPicture()
                            }

                            R.id.ivCover -> {

                            }

                            R.id.tvDelete -> {
                                //删除当前
                                PublicDialog(mContext) {
                                    if (it == 2) {
                                        //确定
                                        data.removeAt(position)
                                        // After the removal, an add entry is re-appended when none
                                        // is left and there is room. For example, with a cap of 9,
                                        // deleting one of nine photos with no add entry leaves
                                        // eight, then the add entry goes at the end.
                                        if (data.none { it.imageType == 3 } && data.size < maxImageCount) {
                                            data.add(SelectPictureBean(3))
                                        } else if (haveAddPic.not() && data.size == maxImageCount) {
                                            if (data[data.size - 1].imageType == 3) {
                                                data.removeAt(data.size - 1)
                                            }
                                        }
                                        // A full refresh is needed because the list was edited
                                        // directly rather than through adapter helpers.
                                        mAdapter.notifyDataSetChanged()

                                        //删除图片需要调上传修改接口
                                        if (data.size == 0) {
                                            // An empty list saves an empty resource string, which
                                            // clears the album on the server.
                                            mViewModel.requestUpdateUserDetail(
                                                resource = ""
                                            )
                                        } else {
                                            // Only type 2 entries are saved, so local photos not
                                            // yet uploaded stay out of this request. For example,
                                            // [u1, u2, add] after deleting u1 becomes [u2, add]
                                            // and sends "u2".
                                            imageResources = StringBuilder()
                                            // 获取列表中所有的imageType==2的imageSourceSpan
                                            for (item in data) {
                                                if (item.imageType == 2) {
                                                    imageResources.append(item.imagePath + "|")
                                                }
                                            }
                                            //  removing the last "|" character
                                            if (imageResources.isNotEmpty()) imageResources =
                                                imageResources.deleteCharAt(imageResources.length - 1)
                                            mViewModel.requestUpdateUserDetail(
                                                resource = imageResources.toString()
                                            )
                                        }
                                    }
                                }.setTitle("确定删除这张照片?")
                                    .show()
                            }
                        }
                    }
                }
            }
        }
    }

    override fun initData() {
        mBinding?.apply {
            // Every post on this key, including those this activity makes after its own successful
            // updates, fetches the logged-in user's detail again and so redraws all labels and the
            // album.
            LiveEventBus.get<Any>("updateUserDetails").observe(this@PersonalDataActivity) {
                mCommonViewModel.requestGetUserDetail(loginInfo.userId)
            }

            //完善视频或音频后需要修改该数据
            LiveEventBus.get("perfectMyVideoOrAudio", PerfectMyVideoOrAudioBean::class.java)
                .observe(this@PersonalDataActivity) {
                    // Patches the loaded detail without a server fetch. Type 1 sets the audio URL
                    // and row, and any other type sets the video. An empty URL blanks the row
                    // label.
                    if (detailsBean != null) {
                        if (it.type == 1) {
                            //音频
                            detailsBean?.audioUrl = it.url
                            if (TextUtils.isEmpty(it.url)) tvAudio.text = "" else tvAudio.text =
                                "已添加"
                        } else {
                            //视频
                            detailsBean?.videoUrl = it.url
                            if (TextUtils.isEmpty(it.url)) tvVideo.text = "" else tvVideo.text =
                                "已添加"
                        }
                    }
                }


        }
    }

    override fun initViewModel() {
        mBinding?.apply {
            mViewModel.apply {
                // Shows the loader only when the emission asks for one and otherwise hides it, so
                // a request that needs no loader still clears an earlier one.
                loadingLiveData.observe(this@PersonalDataActivity) { info: LoadingInfo ->
                    if (info.needLoading) {
                        showLoading(info.loading)
                    } else {
                        showLoading(false)
                    }
                }

                updateDetailData.observe(this@PersonalDataActivity) { resp ->
                    when (resp.dataState) {
                        DataState.STATE_SUCCESS -> {
                            // A URL in imagePath marks a finished avatar upload, because
                            // singleFileData stores it there. The cached myInfo then gets the new
                            // headPortrait and is re-saved as JSON under "myInfo" before the
                            // reload is posted.
                            if (imagePath.startsWith(NetWorkConstants.IMAGE_HTTP)) {
                                //修改头像成功：更新本地保存的个人信息
                                val currentMyInfo = myInfo
                                currentMyInfo.headPortrait = imagePath
                                SpUtils.put("myInfo", Gson().toJson(currentMyInfo))
                            }

                            // Posted on every success, so the whole screen is redrawn from a fresh
                            // detail fetch.
                            LiveEventBus.get<Any>("updateUserDetails").post(null)
                        }

                        else -> {
                        }
                    }
                }

                updateSexData.observe(this@PersonalDataActivity) { resp ->
                    val newSex = pendingSex ?: return@observe
                    pendingSex = null
                    llSex.isEnabled = true
                    when (resp.dataState) {
                        DataState.STATE_SUCCESS, DataState.STATE_EMPTY -> {
                            // STATE_EMPTY is handled like success because the real outcome comes
                            // from Result.success, where only 1 counts. Otherwise the server
                            // message is shown, or a default retry text when it is blank or
                            // missing.
                            val success = (resp.result as? Result)?.success == 1
                            if (!success) {
                                val msg = (resp.result as? Result)?.message
                                    ?.takeIf { it.isNotBlank() }
                                    ?: "修改性别失败，请稍后重试"
                                showToast(msg)
                                return@observe
                            }
                            // The cached loginInfo is always updated and saved. myInfo is touched
                            // only when it holds the same userId, so a cached profile of another
                            // user is left alone.
                            val currentLoginInfo = loginInfo
                            currentLoginInfo.sex = newSex
                            SpUtils.put("loginInfo", Gson().toJson(currentLoginInfo))
                            val currentMyInfo = myInfo
                            if (currentMyInfo.userId == currentLoginInfo.userId) {
                                currentMyInfo.sex = newSex
                                SpUtils.put("myInfo", Gson().toJson(currentMyInfo))
                            }
                            // The label is set at once; the reload posted below then redraws it
                            // from the server.
                            tvSex.text = if (newSex == 1) "男" else "女"
                            showToast("修改成功")
                            LiveEventBus.get<Any>("updateUserDetails").post(null)
                        }

                        else -> {
                        }
                    }
                }

                updateUserDetailData.observe(this@PersonalDataActivity) { resp ->
                    when (resp.dataState) {
                        // Only a hometown change reloads here. The flag is cleared after every
                        // response on this LiveData, success or not, so a failed hometown change
                        // can be sent again.
                        DataState.STATE_SUCCESS -> if (hometownSent) LiveEventBus.get<Any>("updateUserDetails").post(null)
                        else -> Unit
                    }
                    hometownSent = false
                }
            }

            mCommonViewModel.apply {

                // Initial fetch for the logged-in user; the userDetailData observer below renders
                // the result.
                requestGetUserDetail(loginInfo.userId)

                loadingLiveData.observe(this@PersonalDataActivity) { info: LoadingInfo ->
                    if (info.needLoading) {
                        showLoading(info.loading)
                    } else {
                        showLoading(false)
                    }
                }

                qiNiuTokenData.observe(this@PersonalDataActivity) { resp ->
                    when (resp.dataState) {
                        DataState.STATE_SUCCESS -> {
                            // Stores the upload token globally, or an empty string when the result
                            // is not a QiNiuInfo. It then repeats the upload chosen by imageType:
                            // the avatar file alone, or every album entry still holding a local
                            // path, picked exactly as dealImgData picks them.
                            Constants.qiNiuToken = (resp.result as? QiNiuInfo)?.data.orEmpty()

                            if (imageType == 1) {
                                mCommonViewModel.uploadImage(imagePath, UploadType.TYPE_0)
                            } else {
                                val photoList = mutableListOf<String>()
                                for (item in mAdapter.data) {
                                    if (item.imageType != 3) {
                                        if (!item.imagePath.startsWith(NetWorkConstants.IMAGE_HTTP)) {
                                            photoList.add(item.imagePath)
                                        }
                                    }
                                }
                                mCommonViewModel.uploadMultiple(
                                    photoList,
                                    UploadType.TYPE_0
                                )
                            }
                        }

                        else -> {

                        }
                    }
                }

                singleFileData.observe(this@PersonalDataActivity) { info ->
                    imagePath = NetWorkConstants.IMAGE_HTTP + info.key
                    mViewModel.requestUpdateDetail(1, imagePath)
                }

                multipleFileData.observe(this@PersonalDataActivity) { list ->

                    Collections.sort(list, ImageComparator()) // 对列表进行排序

                    // Already-saved URLs come first, in grid order, then the new keys, each
                    // followed by "|". For example, saved u1 plus keys k1 and k2 give
                    // "u1|Pk1|Pk2|" before trimming, where P is IMAGE_HTTP.
                    imageResources = StringBuilder()

                    // 先获取列表中已上传的图片地址
                    for (item in mAdapter.data) {
                        if (item.imageType != 3 && item.imagePath.startsWith(NetWorkConstants.IMAGE_HTTP)) {
                            imageResources.append(item.imagePath + "|")
                        }
                    }

                    //把新加的imageSourceSpan硬编码加上cdn域名
                    for (index in list) {
                        imageResources.append(NetWorkConstants.IMAGE_HTTP + index.key + "|")
                    }
                    // The uploaded photos become remote entries, so a later delete keeps them.
                    val uploaded = mAdapter.data.filter { it.imageType != 3 && !it.imagePath.startsWith(NetWorkConstants.IMAGE_HTTP) }
                    for (file in list) uploaded.getOrNull(file.index)?.apply { imageType = 2; imagePath = NetWorkConstants.IMAGE_HTTP + file.key }

                    //  removing the last "|" character
                    if (imageResources.isNotEmpty()) {
                        imageResources = imageResources.deleteCharAt(imageResources.length - 1)
                    }

                    // The whole album string, old and new URLs together, replaces the saved
                    // resource.
                    mViewModel.requestUpdateUserDetail(
                        resource = imageResources.toString()
                    )
                }

                userDetailData.observe(this@PersonalDataActivity) { resp ->
                    when (resp.dataState) {
                        DataState.STATE_SUCCESS -> {
                            // A null result leaves the screen unchanged.
                            resp.result?.let { data ->
                                detailsBean = data

                                loadImage(
                                    mContext,
                                    ivHeader,
                                    data.headPortrait,
                                    R.drawable.ic_head_default
                                )

                                // The real-name row reads the cached loginInfo, not the fetched
                                // detail; only status 2 counts as verified.
                                tvAuthentication.text =
                                    if (loginInfo.status == 2) "已实名" else "未实名"

                                tvRealPeople.text =
                                    if (data.isReal == 1) "已认证" else "未认证"

                                tvSignature.text = data.remark

                                // Rebuilds the grid from the saved string. "u1|u2" gives two type
                                // 2 entries plus a trailing add entry, while nine URLs give nine
                                // entries and no add entry.
                                if (data.resource.isNullOrEmpty()) {
                                    // 如果数据为空，只放一个添加按钮
                                    val emptyList =
                                        arrayListOf<SelectPictureBean>(SelectPictureBean(3))
                                    mAdapter.setList(emptyList)
                                } else {
                                    val stringList = data.resource.split("|")
                                    val imgWithPrefixList = mutableListOf<SelectPictureBean>()
                                    for (index in stringList) {
                                        imgWithPrefixList.add(
                                            SelectPictureBean(
                                                2,
                                                index
                                            )
                                        )
                                    }
                                    //将转换后的列表设置到适配器中
                                    mAdapter.setList(imgWithPrefixList)

                                    if (imgWithPrefixList.size < maxImageCount) {
                                        //不够按钮补充添加
                                        mAdapter.addData(SelectPictureBean(3))
                                    }
                                }

                                tvNickname.text = data.nickName

                                tvSex.text = if (data.sex == 1) "男" else "女"

                                // Without an area, it shows the province name plus the city name
                                // if present. With an area, it shows city plus area names, or
                                // nothing if the city is missing. The codes go through toInt, so
                                // they must be numeric strings, and the second argument gives the
                                // level (1, 2 or 3).
                                tvHomeTown.text = if (data.area.isNullOrEmpty()) {
                                    if (data.province.isNullOrEmpty()) {
                                        ""
                                    } else {
                                        Constants.getCityNameForCode(
                                            data.province.toInt(),
                                            1
                                        ) +
                                                if (data.city.isNullOrEmpty()) {
                                                    ""
                                                } else {
                                                    Constants.getCityNameForCode(
                                                        data.city.toInt(),
                                                        2
                                                    )
                                                }
                                    }
                                } else {
                                    if (data.city.isNullOrEmpty()) {
                                        ""
                                    } else {
                                        Constants.getCityNameForCode(data.city.toInt(), 2) +
                                                Constants.getCityNameForCode(data.area.toInt(), 3)
                                    }
                                }

                                // isDwell 1 shows the device location fields from locationInfo,
                                // joined without separators; any other value shows the
                                // hidden-location label.
                                tvLocation.text = if (data.isDwell == 1) {
                                    locationInfo.let { it.province + it.city + it.district }
                                } else {
                                    "不显示现居地"
                                }

                                // The video and audio rows show a fixed "added" label or nothing,
                                // never the URL itself.
                                if (TextUtils.isEmpty(data.videoUrl)) tvVideo.text =
                                    "" else tvVideo.text =
                                    "已添加"

                                if (TextUtils.isEmpty(data.audioUrl)) tvAudio.text =
                                    "" else tvAudio.text =
                                    "已添加"
                            }
                        }

                        else -> {}
                    }
                }
            }
        }
    }

    override fun click(view: View) {
        mBinding?.apply {
            when (view) {
                // 修改头像
                llHeader -> {
                    // Menu type 1 takes a photo and type 2 picks from the gallery; both end in
                    // dealImgData with imageType 1.
                    MoreMenuDialog(
                        mContext, arrayListOf(
                            DialogMenuBean("拍照上传", 1),
                            DialogMenuBean("从相册选择", 2)
                        )
                    ) {
                        var permissDialog: PermissInfoAlertDialog? = null
                        if (it.clickType == 1) {
                            // 相机权限
                            val permissionArray = arrayOf(Manifest.permission.CAMERA)
                            // The explanation dialog stays up while the system prompt is shown. It
                            // is dismissed in the subscriber and again in doFinally, which also
                            // covers completion or error without a result.
                            permissDialog =
                                PermissionUtils.checkPermissionWithDialog(
                                    this@PersonalDataActivity, permissionArray,
                                    "相机权限:用于拍照和选取图片；"
                                )
                            requestBusinessCapture(
                                RxPermissions(this@PersonalDataActivity),
                                Manifest.permission.CAMERA
                            ).doFinally {
                                permissDialog?.dismiss()
                            }
                                .subscribe { resultPermission ->
                                    permissDialog?.dismiss()
                                    if (resultPermission) {
                                        // The camera result returns through onActivityResult,
                                        // which forwards it to PhotoImagePicker, which in turn
                                        // fires this callback.
                                        PhotoImagePicker.getInstance()
                                            .startCamera(
                                                this@PersonalDataActivity,
                                                object : PhotoPickCallback {
                                                    override fun onSuccess(
                                                        isCompress: Boolean,
                                                        imgPath: String,
                                                        thumbnailPath: String
                                                    ) {
                                                        // Sets imageType to 1 so dealImgData uploads just
                                                        // this file as the avatar; no grid entry is added.
                                                        imagePath = imgPath
                                                        //处理图片数据
                                                        imageType = 1
                                                        dealImgData()
                                                    }

                                                    override fun onError() {

                                                    }
                                                })
                                    }
                                }
                        } else {
                            // 相册权限
                            val permissionArray = arrayOf(
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE
                            )
                            permissDialog =
                                PermissionUtils.checkPermissionWithDialog(
                                    this@PersonalDataActivity, permissionArray,
                                    "存储权限:用于读写设备的照片及文件；"
                                )
                            // A single result is emitted covering both storage permissions.
                            RxPermissions(this@PersonalDataActivity)
                                .request(
                                    Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                                )
                                .subscribe { resultPermission ->
                                    permissDialog?.dismiss()
                                    if (resultPermission) {
                                        // In this branch clickType is not 1, so the camera and
                                        // rotation flags are false. The picker allows one image
                                        // and compresses it with a minimum size of 200.
                                        PictureSelectorUtils().selectPic(
                                            this@PersonalDataActivity,
                                            it.clickType == 1,
                                            maxSelectNum = 1,
                                            singleSelect = true,
                                            withCompress = true,
                                            minimumCompressSize = 200,
                                            rotateEnabled = it.clickType == 1
                                        ) { list ->
                                            if (list.isNotEmpty()) {
                                                imagePath = list[0]
                                                //处理图片数据
                                                imageType = 1
                                                dealImgData()
                                            }
                                        }
                                    } else {
                                        // On denial, the dialog's action opens this app's system
                                        // details page, built from packageName. Since clickType is
                                        // not 1 here, the storage message is the one shown.
                                        val dialog = OpenPermissionDialog(
                                            mContext,
                                            if (it.clickType == 1) "选择头像需要相机权限" else "选择头像需要读取储存卡权限"
                                        ) {
                                            startActivity(
                                                Intent(
                                                    Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                                    Uri.fromParts("package", packageName, null)
                                                )
                                            )
                                        }
                                        dialog.show()
                                    }
                                }
                        }


                    }.show()
                }

                // 修改个性签名
                clSignature -> {
                    // Opens the editor with the current value as the "result" extra; nothing
                    // happens before the detail has loaded.
                    detailsBean?.let {
                        ARouter.getInstance()
                            .build("/mine/PersonalSignatureActivity")
                            .withString("result", it.remark)
                            .navigation()
                    }
                }

                // 修改昵称
                llNickname -> {
                    detailsBean?.let {
                        ARouter.getInstance()
                            .build("/mine/PersonalNicknameActivity")
                            .withString("result", it.nickName)
                            .navigation()
                    }
                }

                // 修改性别
                llSex -> {
                    // return@apply leaves the binding block, so this tap ends without a dialog
                    // while a change is pending or before details load.
                    if (pendingSex != null) return@apply
                    if (detailsBean == null) return@apply

                    // The picker starts from the current label: the male label gives 1, and
                    // anything else gives 2.
                    GenderPickerDialog(
                        mContext,
                        if (tvSex.text.toString() == "男") 1 else 2
                    ) { newSex ->
                        val newSexText = if (newSex == 1) "男" else "女"
                        PublicDialog(mContext) {
                            if (it == 2) {
                                // The pending value is set and the row disabled before the
                                // request, so no second change can start. updateSexData clears
                                // both when the response arrives.
                                pendingSex = newSex
                                llSex.isEnabled = false
                                mViewModel.requestUpdateSex(newSex)
                            }
                        }
                            .setTitle("修改性别")
                            .setContent("确定将性别修改为${newSexText}？")
                            .show()
                    }
                        .show()
                }

                //修改我的故乡
                llHometown -> {
                    detailsBean?.apply {
                        //isUpCity 0可以修改 1不可修改
                        if (isUpCity == 1) {
                            // Already changed once: this dialog only informs, with no cancel
                            // button and a callback that does nothing.
                            PublicDialog(mContext) {}
                                .setTitle("故乡为关键信息，只允许修改1次！")
                                .setCancelVisibility(false)
                                .show()
                        } else {
                            PublicDialog(mContext) {
                                if (it == 2) {
                                    // The region picker opens only after the warning is confirmed.
                                    // The flag is set just before the request so that its success
                                    // triggers a reload.
                                    ProvinceCityAreaSelectDialog(
                                        mContext
                                    ) { provinceCode, cityCode, areaCode ->
                                        hometownSent = true
                                        mViewModel.requestUpdateUserDetail(
                                            province = provinceCode,
                                            city = cityCode,
                                            area = areaCode
                                        )
                                    }
                                        .show()
                                }
                            }.setTitle("故乡为关键信息，只允许修改1次，请谨慎操作！")
                                .show()
                        }
                    }
                }

                //修改我的现居地
                llLocation -> {
                    // Menu value 1 follows the device location and 0 hides it; the value goes
                    // straight into isDwell.
                    MoreMenuDialog(
                        mContext,
                        arrayListOf(
                            DialogMenuBean("跟随定位", 1),
                            DialogMenuBean("不显示现居地", 0)
                        )
                    ) { menu ->
                        mViewModel.requestUpdateUserDetail(isDwell = menu.clickType)
                        // The label changes immediately without waiting for the response, and no
                        // detail reload follows this update.
                        tvLocation.text = if (menu.clickType == 1) {
                            locationInfo.let { it.province + it.city + it.district }
                        } else {
                            "不显示现居地"
                        }
                    }.show()
                }

                // 我的语音
                llAudio -> {
                    // Passes the current URL, which may be empty, to the editor screen.
                    detailsBean?.let {
                        ARouter.getInstance()
                            .build("/mine/MyBlindDateAudioActivity")
                            .withString("result", it.audioUrl)
                            .navigation()
                    }
                }

                // 我的视频
                llVideo -> {
                    detailsBean?.let {
                        ARouter.getInstance()
                            .build("/mine/MyBlindDateVideoActivity")
                            .withString("result", it.videoUrl)
                            .navigation()
                    }
                }

                else -> {}
            }
        }
    }

    //添加照片/拍照
    private fun selectPicture() {
        // Reached only from the grid's add entry, so when it runs the last item is that add entry.
        // Both branches insert before it.
        var permissionArray = arrayOf<String>()
        var permissDialog: PermissInfoAlertDialog? = null
        MoreMenuDialog(
            mContext, arrayListOf(
                DialogMenuBean("拍照上传", 1),
                DialogMenuBean("从相册选择", 2)
            )
        ) {
            if (it.clickType == 1) {
                // 相机权限
                permissionArray = arrayOf(Manifest.permission.CAMERA)
                permissDialog = PermissionUtils.checkPermissionWithDialog(
                    this@PersonalDataActivity, permissionArray,
                    "相机权限:用于拍照和选取图片；"
                )
                requestBusinessCapture(
                    RxPermissions(this@PersonalDataActivity),
                    Manifest.permission.CAMERA
                )
                    .doFinally {
                        permissDialog?.dismiss()
                    }
                    .subscribe { resultPermission ->
                        permissDialog?.dismiss()
                        if (resultPermission) {
                            PhotoImagePicker.getInstance()
                                .startCamera(
                                    this@PersonalDataActivity,
                                    object : PhotoPickCallback {
                                        override fun onSuccess(
                                            isCompress: Boolean,
                                            imgPath: String,
                                            thumbnailPath: String
                                        ) {
                                            imagePath = imgPath
                                            // Inserting at lastIndex keeps the add entry last.
                                            // With a cap of 9, eight photos plus the add entry
                                            // make 9 items; the insert makes 10, which exceeds the
                                            // cap, so the add entry goes and nine photos remain.
                                            mAdapter.data.add(
                                                mAdapter.data.lastIndex,
                                                SelectPictureBean(0, imgPath)
                                            )
                                            // Once maxImageCount photos are in, the trailing add
                                            // entry is dropped and haveAddPic cleared.
                                            if (mAdapter.data.size > maxImageCount) {
                                                mAdapter.data.removeAt(mAdapter.data.lastIndex)
                                                haveAddPic = false
                                            }
                                            mAdapter.notifyDataSetChanged()
                                            //处理图片数据
                                            imageType = 2
                                            // With imageType 2, dealImgData uploads every entry
                                            // still holding a local path, not just this one.
                                            dealImgData()
                                        }

                                        override fun onError() {

                                        }
                                    })
                        }
                    }
            } else {
                // 相册权限
                permissionArray = arrayOf(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                )
                permissDialog = PermissionUtils.checkPermissionWithDialog(
                    this@PersonalDataActivity, permissionArray,
                    "存储权限:用于读写设备的照片及文件；"
                )
                RxPermissions(this@PersonalDataActivity)
                    .request(*permissionArray)
                    .subscribe { resultPermission ->
                        permissDialog?.dismiss()
                        if (resultPermission) {
                            PictureSelectorUtils().selectPic(
                                this@PersonalDataActivity,
                                it.clickType == 1,
                                maxSelectNum = maxImageCount - mAdapter.data.size + 1,
                                withCompress = true,
                                minimumCompressSize = 200
                            ) { list ->
                                if (list.isNotEmpty()) {
                                    // Each insert uses the current lastIndex, so picked photos
                                    // keep their order and the add entry stays last.
                                    for (indexStr in list) {
                                        //这里选择多个文件
                                        mAdapter.data.add(
                                            mAdapter.data.lastIndex,
                                            SelectPictureBean(0, indexStr)
                                        )
                                    }
                                    // Same cap rule as the camera path: maxImageCount photos
                                    // drop the trailing add entry and clear haveAddPic.
                                    if (mAdapter.data.size > maxImageCount) {
                                        mAdapter.data.removeAt(mAdapter.data.lastIndex)
                                        haveAddPic = false
                                    }

                                    mAdapter.notifyDataSetChanged()

                                    //处理图片数据

                                    imageType = 2
                                    dealImgData()
                                }
                            }
                        } else {
                            // Same settings shortcut as the avatar flow. The storage message is
                            // shown because clickType is not 1 here.
                            val dialog = OpenPermissionDialog(
                                mContext,
                                if (it.clickType == 1) "选择头像需要相机权限" else "选择头像需要读取储存卡权限"
                            ) {
                                startActivity(
                                    Intent(
                                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                        Uri.fromParts("package", packageName, null)
                                    )
                                )
                            }
                            dialog.show()
                        }
                    }
            }
        }.show()
    }

    /**
     * 图片选择库选择回调
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // super runs first. Then PhotoImagePicker gets the result, which is how startCamera's
        // PhotoPickCallback receives the captured photo.
        super.onActivityResult(requestCode, resultCode, data)
        PhotoImagePicker.getInstance()
            .onActivityResult(this, requestCode, resultCode, data)
    }

    //处理图片数据
    private fun dealImgData() {
        // Starts the upload and returns. Avatar mode sends imagePath alone; album mode sends every
        // non-add entry without the IMAGE_HTTP prefix. The singleFileData and multipleFileData
        // observers then save the results.
        if (imageType == 1) {
            mCommonViewModel.uploadImage2(this, imagePath, UploadType.TYPE_0, true, 3)
        } else {
            val photoList = mutableListOf<String>()
            for (item in mAdapter.data) {
                if (item.imageType != 3) {
                    if (!item.imagePath.startsWith(NetWorkConstants.IMAGE_HTTP)) {
                        photoList.add(item.imagePath)
                    }
                }
            }

            mCommonViewModel.uploadMultiple2(
                this, photoList,
                UploadType.TYPE_0, true, 6
            )
        }
    }
}
