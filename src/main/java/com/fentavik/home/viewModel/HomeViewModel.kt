/*
 * Holds one LiveData per home request. Each request method launches a call to HomeApi and hands
 * the answer to executeResp together with its LiveData, which the screens observe. The search,
 * topic and profile-posts screens all share searchDynamicData, telling their queries apart only by
 * the filters they send.
 */
package com.fentavik.home.viewModel

import androidx.lifecycle.MutableLiveData
import com.fentavik.common.bean.DynamicItemBean
import com.fentavik.common.bean.HomeNumberBean
import com.fentavik.common.bean.TopicItemBean
import com.fentavik.common.bean.UserBean
import com.fentavik.common.network.BaseResp
import com.fentavik.common.params.RequestParams
import com.fentavik.common.viewModel.BaseViewModel
import com.fentavik.home.api.HomeApi
import com.fentavik.home.bean.ActivityInfoBean
import com.fentavik.home.bean.PageListBean
import com.fentavik.home.bean.PeopleNearbyBean
import com.fentavik.home.bean.VideoChatsBean
import com.fentavik.home.params.AgeQuery
import com.fentavik.home.params.PeopleNearbyParams

/**
 * The home tabs' requests: the activity label, the recommended users and the video-chat users;
 * search, topics and one user's posts.
 */
class HomeViewModel(val service: HomeApi) : BaseViewModel() {
    /**
     * Each field is written only by the request method that fills it, and observers see only the
     * latest answer.
     */
    val homepmActiviyData = MutableLiveData<BaseResp<ActivityInfoBean>>()
    val homeNumberData = MutableLiveData<BaseResp<HomeNumberBean>>()
    val peopleNearbyData = MutableLiveData<BaseResp<PeopleNearbyBean>>()
    val videoChatData = MutableLiveData<BaseResp<VideoChatsBean>>()
    val searchUserData = MutableLiveData<BaseResp<PageListBean<UserBean>>>()
    val searchDynamicData = MutableLiveData<BaseResp<PageListBean<DynamicItemBean>>>()
    val hotTopicData = MutableLiveData<BaseResp<List<TopicItemBean>>>()
    val topicData = MutableLiveData<BaseResp<TopicItemBean>>()

    fun requestActivityData() = launch {
        executeResp({ service.getActivity() }, homepmActiviyData)
    }

    /** isload shows the loading dialog. */
    fun requestGetPeopleNearby(
        cityCode: String,
        type: Int,
        sex: Int,
        ran: Int,
        channelCode: Int,
        pageIndex: Int,
        usrlist: MutableList<AgeQuery>,
        deDuplication: List<Int>?,
        isload: Boolean,
    ) = launch(isload) {
        // The filters are bundled into one body and wrapped in RequestParams.
        val params = PeopleNearbyParams(cityCode, type, sex, ran, channelCode, pageIndex, usrlist, deDuplication)
        executeResp({ service.getPeopleNearby(RequestParams(params)) }, peopleNearbyData)
    }

    /**
     * Fills videoChatData, without the loading dialog unless isload is set.
     */
    fun getUserWomenList(pageIndex: Int, isload: Boolean = false) = launch(isload) {
        executeResp({ service.getUserWomenList(pageIndex) }, videoChatData)
    }

    fun requestSearchUser(keyword: String, pageIndex: Int) = launch {
        executeResp({ service.searchUser(keyword, pageIndex) }, searchUserData)
    }

    fun requestSearchDynamic(keyword: String, topicId: Int, userId: Int, pageIndex: Int) = launch {
        // keyword, topicId and userId always travel together, so a topic page sends keyword "" and
        // userId 0.
        executeResp({ service.searchDynamic(keyword, topicId, userId, pageIndex) }, searchDynamicData)
    }

    fun requestHotTopic() = launch {
        executeResp({ service.getHotTopic() }, hotTopicData)
    }

    /**
     * The answer fills topicData, which the topic page reads for its title.
     */
    fun requestTopic(id: Int) = launch {
        executeResp({ service.getTopic(id) }, topicData)
    }
}
