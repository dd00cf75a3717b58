/*
 * Runs the screen for composing a picture post: a grid of up to nine pictures ending in an add
 * tile, text, topics, mentioned users and an address, saved either as a draft or as a normal post.
 * Pictures come from the media picker, from a passed path list or from an existing draft, and all
 * of them live in mAdapter.data. Topics, mentions and the address return from other screens
 * through Constants and LiveEventBus and are kept in topicList, atPeopleList and tvAddress. On
 * save or publish, auditStatus is set first, local pictures are uploaded through CommonViewModel,
 * and the upload result or the remote paths fill resources. publishDynamic then joins everything
 * into pipe-separated strings for DynamicViewModel, and a successful release closes the screen.
 */
package com.fentavik.dynamic.ui.publish

import android.view.View
import androidx.core.view.isVisible
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.google.gson.Gson
import com.gyf.immersionbar.ImmersionBar
import com.jeremyliao.liveeventbus.LiveEventBus
import com.fentavik.common.base.BaseActivity
import com.fentavik.common.bean.DynamicItemBean
import com.fentavik.common.bean.SelectPictureBean
import com.fentavik.common.bean.TopicItemBean
import com.fentavik.common.bean.UploadType
import com.fentavik.common.bean.UserCPBean
import com.fentavik.common.network.DataState
import com.fentavik.common.network.config.NetWorkConstants
import com.fentavik.common.support.Constants
import com.fentavik.common.utils.ImageComparator
import com.fentavik.common.utils.isEmpty
import com.fentavik.common.utils.qiNiu.QiNiuInfo
import com.fentavik.common.utils.singleclick.determineTriggerSingleClick
import com.fentavik.common.utils.singleclick.onSingleClick
import com.fentavik.common.viewModel.CommonViewModel
import com.fentavik.common.widget.dialog.PublicDialog
import com.fentavik.dynamic.R
import com.fentavik.dynamic.databinding.ActivityPublishDynamicPictureBinding
import com.fentavik.dynamic.ui.adapter.PublishDynamicPictureAdapter
import com.fentavik.dynamic.ui.dialog.RemindPublishDynamicDialog
import com.fentavik.dynamic.viewModel.DynamicViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import java.util.Collections

@Route(path = "/dynamic/PublishDynamicPictureActivity")
class PublishDynamicPictureActivity : BaseActivity<ActivityPublishDynamicPictureBinding>() {
    /**
     * Stays null for a fresh post; a draft passed in as "result" sets it, and publishDynamic sends
     * it as the request id.
     */
    private var dynamicId: Int? = null
    private var auditStatus = -1 // 审核状态  -1草稿  0普通投稿

    private var maxImageCount = 9 //图片最大加载数量
    /**
     * Only used as a scratch flag inside the delete handler to record whether an add tile is still
     * in the list.
     */
    private var haveAddPic = true

    /**
     * These builders hold pipe-joined values for the release request; publishDynamic rebuilds the
     * four topic and mention ones on every call.
     */
    private var subjectId = StringBuilder()
    private var subjectText = StringBuilder()
    private var relationUserIds = StringBuilder()
    private var relationUsers = StringBuilder()
    /**
     * Filled by DealImgOrPublish or by one of the upload observers just before publishDynamic
     * reads it, so its content always reflects the latest upload round.
     */
    private var resources   = StringBuilder()

    private var topicList = arrayListOf<TopicItemBean>() //话题列表
    private var atPeopleList = arrayListOf<UserCPBean>() //@的人

    /**
     * Entries with imageType 3 act as the add tile, 1 marks the cover and 2 any other picture; the
     * add tile is kept after the pictures.
     */
    private val mAdapter by lazy { PublishDynamicPictureAdapter(null) }
    private val mViewModel: DynamicViewModel by viewModel()
    private val mCommonViewModel: CommonViewModel by viewModel()

    /**
     * Created with the activity, so the picker exists before any click. onSelected adds at most
     * the free slots. Example: 2 pictures plus the tile, max 9, 10 chosen gives enableCount 7, so
     * 7 are added as type 2 (curCount is not 0), placed at index 2 before the tile. The count
     * becomes 9 and the tile is then removed.
     */
    private val dynamicPicturePicker = DynamicMediaPicker(
        activity = this,
        mimeType = "image/*",
        compressImages = true,
        onLoading = { isLoading -> showLoading(isLoading) },
        onSelected = { selectedList ->
            val curCount = mAdapter.data.count { it.imageType != 3 }
            val enableCount = maxImageCount - curCount
            val addList = selectedList.take(enableCount.coerceAtLeast(0))
                .mapIndexed { index, s ->
                    SelectPictureBean(
                        imageType = if (curCount == 0 && index == 0) 1 else 2,
                        imagePath = s
                    )
                }

            val addIndex = mAdapter.data.indexOfFirst { it.imageType == 3 }.let {
                // With no add tile in the list (indexOfFirst gives -1), new pictures are appended
                // at the end.
                if (it < 0) mAdapter.itemCount else it
            }
            mAdapter.addData(addIndex, addList)

            val newCount = mAdapter.data.count { it.imageType != 3 }
            if (newCount >= maxImageCount) {
                // Removing the add tile once the limit is reached is what stops selectPicture from
                // being reached with zero free slots.
                val removeIndex = mAdapter.data.indexOfFirst { it.imageType == 3 }
                if (removeIndex >= 0) mAdapter.removeAt(removeIndex)
            }
        }
    )

    override fun getLayoutId() = R.layout.activity_publish_dynamic_picture

    override fun init() {
        initImmersionBar()
        // The toolbar and keyboard listener are set up inside the ImmersionBar builder, so they
        // take effect only when init() runs at the end of the chain.
        ImmersionBar.with(this@PublishDynamicPictureActivity)
            .apply {
                mBinding?.toolbarLayout?.apply {
                    titleBar(clToolbar)
                    toolbar.setNavigationIcon(R.drawable.ic_arrow_black)
                    toolbar.setNavigationOnClickListener {
                        onBackPressed()
                    }

                    tvTitle.text = getString(R.string.publish_dynamic_title)

                    ivRight.isVisible = true
                    ivRight.setImageResource(R.drawable.ic_publish_dynamic_tips)
                    ivRight.onSingleClick { RemindPublishDynamicDialog(mContext).show() }
                }
                // 键盘弹出时隐藏底部栏
                setOnKeyboardListener { isPopup, _ ->
                    mBinding?.clBottom?.isVisible = !isPopup
                }
            }.init()
    }

    override fun initView() {
        mBinding?.run {
            // Exposes this activity to the layout's binding variable.
            this.activity = this@PublishDynamicPictureActivity

            recyclerView.adapter = mAdapter
            mAdapter.addChildClickViewIds(R.id.ivCover, R.id.tvDelete, R.id.tvAddPicture)
            // position is the adapter index at click time, so the delete branch below works on the
            // list as it was before removeAt.
            mAdapter.setOnItemChildClickListener { adapter, view, position ->
                view.determineTriggerSingleClick {
                    when(view.id) {
                        R.id.tvAddPicture -> selectPicture()
                        R.id.ivCover -> {}
                        R.id.tvDelete -> {
                            // 删除自己的时候，如果当前图片下面还有图片，需要修改底下图片的状态
                            mAdapter.removeAt(position)
                            // Example: [cover, p, tile] after deleting index 0 becomes [p, tile].
                            // itemCount 2 > 1, so p becomes type 1 and is redrawn with the
                            // "change" payload. The tile stays last, so index 0 is always a
                            // picture here.
                            if (position == 0 && mAdapter.itemCount > 1) {
                                mAdapter.getItem(0).imageType = 1
                                mAdapter.notifyItemChanged(0, "change")
                            }

                            // 删除节点之后 需要判断是否有已存在的添加图片的节点，有的话就不需要在添加了，没有的话就需要添加
                            haveAddPic = false
                            mAdapter.data.forEach { if (it.imageType == 3) haveAddPic = true }
                            if (!haveAddPic) {
                                mAdapter.addData(SelectPictureBean(3))
                            }
                        }
                    }
                }
            }
            // The grid starts with only the add tile; initData then inserts pictures in front of
            // it.
            mAdapter.setList(arrayListOf(SelectPictureBean(3)))
        }
    }

    override fun initData() {
        mBinding?.run {
            //相册的选择数据处理
            intent?.extras?.getStringArrayList("resultList")?.toList()?.apply {
                val list: ArrayList<SelectPictureBean> = ArrayList()
                forEachIndexed { index, string ->
                    //第一张是显示封面的，标示一下
                    list.add(SelectPictureBean(if(index == 0) 1 else 2, string))
                }
                // Nine or more paths replace the whole list, which drops the tile. Fewer paths are
                // inserted at 0 before it. Example: 3 paths give types 1,2,2 at indices 0 to 2 and
                // the tile at 3.
                if (list.size >= maxImageCount) mAdapter.setList(list) else mAdapter.addData(0, list)
            }

            //发表动态返回的数据
            intent?.extras?.getSerializable("result")?.apply {
                // Hard cast: an extra under "result" of another type throws ClassCastException
                // here.
                val bean = this as DynamicItemBean
                dynamicId = bean.id

                val list: ArrayList<SelectPictureBean> = ArrayList()
                bean.resources.split("|").forEachIndexed { index, string ->
                    //第一张是显示封面的，标示一下
                    list.add(SelectPictureBean(if (index == 0) 1 else 2, string))
                }
                if (list.size >= maxImageCount) mAdapter.setList(list) else mAdapter.addData(0, list)
                etContent.setText(bean.content)
                //显示草稿里面的话题
                val topicSb = StringBuilder()
                topicList = arrayListOf()
                // subjectIdList and subjectTextList are read by the same index, so they must have
                // equal length and matching order; the same holds for the two relation lists
                // below.
                bean.subjectIdList.forEachIndexed { index, item ->
                    topicSb.append("#${bean.subjectTextList[index]} ")
                    topicList.add(TopicItemBean(item.toInt(), bean.subjectTextList[index]))
                }
                tvTopic.text = topicSb.toString()
                //显示草稿里面@的人
                val atSb = StringBuilder()
                atPeopleList = arrayListOf()
                bean.relationUserIdList.forEachIndexed { index, item ->
                    atSb.append("@${bean.relationUserList[index]} ")
                    atPeopleList.add(UserCPBean(userId = item.toInt(), nickName = bean.relationUserList[index]))
                }
                tvAt.text = atSb.toString()

                tvAddress.text = bean.locAddress
            }

            //选择话题返回的结果
            Constants.topicItemBean?.apply {
                val topicSb = StringBuilder()
                topicList = arrayListOf(this)
                topicList.forEach { topicSb.append("#${it.title} ") }
                mBinding?.tvTopic?.text = topicSb.toString()
            }
            //清空本次的记录
            Constants.topicItemBean = null

            // Observers are tied to this activity's lifecycle. The unchecked cast assumes the
            // sender posts an ArrayList of TopicItemBean and replaces the whole topic selection.
            LiveEventBus.get("selectTopic", List::class.java).observe(this@PublishDynamicPictureActivity) {
                topicList = it as ArrayList<TopicItemBean>
                val topicSb = StringBuilder()
                topicList.forEach { item -> topicSb.append("#${item.title} ") }
                tvTopic.text = topicSb.toString()
            }

            LiveEventBus.get("selectAtPeople", List::class.java).observe(this@PublishDynamicPictureActivity) {
                atPeopleList = it as ArrayList<UserCPBean>
                val atList = StringBuilder()
                atPeopleList.forEach { item -> atList.append("@${item.nickName} ") }
                tvAt.text = atList.toString()
            }

            LiveEventBus.get("selectAddress", String::class.java).observe(this@PublishDynamicPictureActivity) {
                tvAddress.text = it.toString()
            }

        }
    }

    override fun initViewModel() {
        mBinding?.run {
            // Loading is shown only when the event asks for it; any other event hides the
            // indicator.
            mViewModel.loadingLiveData.observe(this@PublishDynamicPictureActivity) {
                if (it.needLoading) showLoading(it.loading) else showLoading(false)
            }

            mViewModel.dynamicReleaseData.observe(this@PublishDynamicPictureActivity) {
                // Only success is handled: the toast text depends on the auditStatus set by the
                // button that started the flow, and then the screen closes.
                if (it.dataState == DataState.STATE_SUCCESS) {
                    if (auditStatus == 0) {
                        mViewModel.showToast("发布成功")
                    } else {
                        mViewModel.showToast("保存草稿成功")
                    }
                    finish()
                }

            }

            // 七牛上传sdk提供
            mCommonViewModel.loadingLiveData.observe(this@PublishDynamicPictureActivity) {
                if (it.needLoading) showLoading(it.loading) else showLoading(false)
            }

            mCommonViewModel.qiNiuTokenData.observe(this@PublishDynamicPictureActivity) {
                if (it.dataState == DataState.STATE_SUCCESS) {
                    val uploadBean: QiNiuInfo? = it.result

                    // The token is stored globally before uploadMultiple runs, falling back to an
                    // empty string when the result has no data.
                    Constants.qiNiuToken = uploadBean?.data ?: ""
                    val selectPathList = ArrayList<String>()
                    mAdapter.data.forEach { bean ->
                        if (bean.imageType != 3 && !bean.imagePath.startsWith(NetWorkConstants.IMAGE_HTTP)) {
                            selectPathList.add(bean.imagePath)
                        }
                    }

                    if (selectPathList.size > 0) {
                        //存在需要上传的图片
                        mCommonViewModel.uploadMultiple(selectPathList, UploadType.TYPE_0)
                    } else {
                        resources = StringBuilder()
                        mAdapter.data.forEach { bean ->
                            if (bean.imageType != 3 && bean.imagePath.startsWith(NetWorkConstants.IMAGE_HTTP)) {
                                resources.append(bean.imagePath + "|")
                            }
                        }
                        if (resources.isNotEmpty()) resources = resources.deleteCharAt(resources.length - 1)
                        publishDynamic()
                    }
                }
            }
            mCommonViewModel.singleFileData.observe(this@PublishDynamicPictureActivity) {
            }

            // 整个业务的完成的回调
            mCommonViewModel.multipleFileData.observe(this@PublishDynamicPictureActivity) {
                // Results are sorted with ImageComparator before joining, so the first key becomes
                // coverResource in publishDynamic.
                Collections.sort(it, ImageComparator())
                resources = StringBuilder()
                // Each key is prefixed with IMAGE_HTTP and followed by "|". Example: keys a, b
                // give "http…a|http…b|" and then, after the trailing pipe is dropped,
                // "http…a|http…b".
                it.forEach { item -> resources.append(NetWorkConstants.IMAGE_HTTP + item.key + "|") }
                if (resources.isNotEmpty()) resources = resources.deleteCharAt(resources.length - 1)
                publishDynamic()
            }
        }

    }

    override fun click(view: View) {
        mBinding?.run {
            when(view) {
                // The current topics go out as JSON so the selector can start from them; the new
                // choice comes back through the "selectTopic" event.
                llTopic -> ARouter.getInstance().build("/dynamic/PublishDynamicSelectTopicActivity")
                    .withString("result", Gson().toJson(topicList))
                    .navigation(mContext)
                llAt -> {}
                llAddress -> ARouter.getInstance().build("/dynamic/PublishDynamicSelectAddressActivity")
                    .navigation(mContext)

                tvSaveDraft -> {
                    // The count includes the add tile, so fewer than 2 items means no picture when
                    // the tile is present. A full grid has no tile and at least nine items.
                    if (mAdapter.itemCount < 2) {
                        showToast("至少要添加一张图片")
                        return
                    }
                    val content = etContent.text.toString()
                    if (isEmpty(content)) {
                        showToast("请输入这一刻的想法")
                        return
                    }
                    // Must be set before DealImgOrPublish, because publishDynamic and the release
                    // observer read it later, after the upload finishes.
                    auditStatus = -1 //-1草稿 0普通投稿
                    DealImgOrPublish()

                }
                tvPublish -> {
                    if (mAdapter.itemCount < 2) {
                        showToast("至少要添加一张图片")
                        return
                    }
                    val content = etContent.text.toString()
                    if (content.isEmpty()) {
                        showToast("请输入这一刻的想法")
                        return
                    }
                    auditStatus = 0 //-1草稿 0普通投稿
                    DealImgOrPublish()
                }
                else -> {}
            }
        }
    }

    // 上传图片或者直接发表
    private fun DealImgOrPublish() {
        // Only local paths are uploaded. When none exist, for example a draft whose pictures are
        // all remote, the remote paths are joined directly and the post is released with no
        // upload.
        val selectPathList = ArrayList<String>()
        mAdapter.data.forEach {
            if (it.imageType != 3 && !it.imagePath.startsWith(NetWorkConstants.IMAGE_HTTP)) {
                selectPathList.add(it.imagePath)
            }
        }

        if (selectPathList.size > 0) {
            //存在需要上传的图片
            mCommonViewModel.uploadMultiple2(this, selectPathList, UploadType.TYPE_0, true)
        } else {
            resources = StringBuilder()
            mAdapter.data.forEach { bean ->
                if (bean.imageType != 3 && bean.imagePath.startsWith(NetWorkConstants.IMAGE_HTTP)) {
                    resources.append(bean.imagePath + "|")
                }
            }
            // deleteCharAt changes the builder in place and returns it, so this only drops the
            // trailing "|".
            if (resources.isNotEmpty()) resources = resources.deleteCharAt(resources.length - 1)
            publishDynamic()
        }
    }

    // 最终的发表一条动态
    private fun publishDynamic() {
        mBinding?.run {

            // Fresh builders on each call keep values from an earlier attempt from piling up.
            subjectId = StringBuilder()
            subjectText = StringBuilder()
            relationUserIds = StringBuilder()
            relationUsers = StringBuilder()
            // 处理一下话题的结果
            topicList.forEach {
                subjectId.append("${it.id}|")
                subjectText.append("${it.title}|")
            }
            // 处理一下@
            atPeopleList.forEach {
                relationUserIds.append("${it.userId}|")
                relationUsers.append("${it.nickName}|")
            }

            //拼接的字符串需要处理一下，主要时需要把末尾的|去掉
            if (subjectId.isNotEmpty()) {
                subjectId = subjectId.deleteCharAt(subjectId.length - 1)
            }
            if (subjectText.isNotEmpty()) {
                subjectText = subjectText.deleteCharAt(subjectText.length - 1)
            }

            if (relationUserIds.isNotEmpty()) {
                relationUserIds = relationUserIds.deleteCharAt(relationUserIds.length - 1)
            }
            if (relationUsers.isNotEmpty()) {
                relationUsers = relationUsers.deleteCharAt(relationUsers.length - 1)
            }
            mViewModel.requestDynamicRelease(
                id = dynamicId,
                coverResource = resources.split("|")[0],
                content = etContent.text.toString(),
                videoDuration = 2,
                resources = resources.toString(),
                subjectId = subjectId.toString(),
                subjectText = subjectText.toString(),
                relationUserIds = relationUserIds.toString(),
                relationUsers = relationUsers.toString(),
                auditStatus = auditStatus,
                locAddress = tvAddress.text.toString()
            )
        }
    }

    private fun selectPicture() {
        val alreadyHaver = mAdapter.data.count { it.imageType != 3 }
        // The picker is limited to the free slots: 9 minus the pictures already in the grid, not
        // counting the add tile.
        dynamicPicturePicker.launch(maxImageCount - alreadyHaver)
    }

    override fun onBackPressed() {
        PublicDialog(mContext){
            // Only the dialog result 2 leaves the screen; any other result keeps the edit open.
            if(it == 2){
                super.onBackPressed()
            }
        }.setTitle("是否放弃编辑？").show()
    }

}
