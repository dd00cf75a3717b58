/*
 * Shows the account's conversations by fetching up to 100 of them from the IM conversation
 * manager, then asking for the peers' user info to fill the adapter's face URL map. The listener
 * is added in initData and removed in onDestroyView. Each new or changed conversation, each
 * resume, and each clear action fetches the whole list again instead of updating single rows. Both
 * clear actions work from the adapter's current data.
 */
package com.fentavik.message.ui

import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.launcher.ARouter
import com.fentavik.common.base.BaseFragment
import com.fentavik.message.R
import com.fentavik.message.databinding.FragmentConversationBinding
import com.fentavik.message.ui.adapter.ConversationAdapter
import com.tencent.imsdk.v2.V2TIMCallback
import com.tencent.imsdk.v2.V2TIMConversation
import com.tencent.imsdk.v2.V2TIMConversationListener
import com.tencent.imsdk.v2.V2TIMConversationResult
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMUserFullInfo
import com.tencent.imsdk.v2.V2TIMValueCallback
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo

/**
 * The one-to-one conversations of the logged-in account, the most recent first, kept up to date by
 * the IM's conversation listener. A row opens its chat; the message tab's pop-up clears the unread
 * marks or the whole list.
 */
class ConversationFragment : BaseFragment<FragmentConversationBinding>() {
    private val adapter = ConversationAdapter()

    /**
     * Both callbacks ignore the conversations passed in and fetch the full list again.
     */
    private val conversationListener = object : V2TIMConversationListener() {
        override fun onNewConversation(conversationList: MutableList<V2TIMConversation>) = loadConversations()
        override fun onConversationChanged(conversationList: MutableList<V2TIMConversation>) = loadConversations()
    }

    override fun getLayoutId() = R.layout.fragment_conversation

    override fun init() {
    }

    override fun initView() {
        mBinding?.recyclerView?.layoutManager = LinearLayoutManager(mContext)
        mBinding?.recyclerView?.adapter = adapter
        // Opens the chat with a C2C ChatInfo whose id is the peer's user id; ChatActivity finishes
        // at once when that id is blank.
        adapter.setOnItemClickListener { _, _, position ->
            val conversation = adapter.getItem(position)
            val chatInfo = ChatInfo().apply {
                id = conversation.userID
                type = V2TIMConversation.V2TIM_C2C
                chatName = conversation.showName
            }
            ARouter.getInstance().build("/message/ChatActivity").withSerializable("chatInfo", chatInfo).navigation()
        }
    }

    override fun initData() {
        V2TIMManager.getConversationManager().addConversationListener(conversationListener)
    }

    /**
     * Reloads on each resume, so changes made while another page was on top show up.
     */
    override fun onResume() {
        super.onResume()
        loadConversations()
    }

    override fun onDestroyView() {
        V2TIMManager.getConversationManager().removeConversationListener(conversationListener)
        super.onDestroyView()
    }

    fun loadConversations() {
        // Fetches from offset 0, at most 100 conversations, so a longer list is cut there; on an
        // error the current list stays as it is.
        V2TIMManager.getConversationManager().getConversationList(0, 100, object : V2TIMValueCallback<V2TIMConversationResult> {
            override fun onSuccess(result: V2TIMConversationResult) {
                // Returns without touching the views when the binding is null.
                val binding = mBinding ?: return
                adapter.setList(result.conversationList)
                binding.tvEmpty.visibility = if (result.conversationList.isEmpty()) android.view.View.VISIBLE else android.view.View.GONE
                // faceUrls keeps entries from earlier loads, so only new peers lack a face until
                // getUsersInfo answers.
                loadFaces(result.conversationList.map { it.userID })
            }

            override fun onError(code: Int, desc: String?) {
            }
        })
    }

    private fun loadFaces(userIds: List<String>) {
        if (userIds.isEmpty()) return
        V2TIMManager.getInstance().getUsersInfo(userIds, object : V2TIMValueCallback<List<V2TIMUserFullInfo>> {
            override fun onSuccess(infos: List<V2TIMUserFullInfo>) {
                // Users with no faceUrl keep any entry the map already holds.
                infos.forEach { info -> info.faceUrl?.let { adapter.faceUrls[info.userID] = it } }
                adapter.notifyDataSetChanged()
            }

            override fun onError(code: Int, desc: String?) {
            }
        })
    }

    /** Marks every conversation read. */
    fun clearUnread() {
        // Only conversations with unread messages are marked. loadConversations runs without
        // waiting for the mark calls, which pass no callback.
        adapter.data.filter { it.unreadCount > 0 }.forEach {
            V2TIMManager.getMessageManager().markC2CMessageAsRead(it.userID, null)
        }
        loadConversations()
    }

    /** Deletes every conversation of this account. */
    fun clearList() {
        // Iterates over a copy, because each successful deletion reloads and replaces
        // adapter.data. Every success starts its own full reload, and a failure shows the SDK's
        // description.
        adapter.data.toList().forEach {
            V2TIMManager.getConversationManager().deleteConversation(it.conversationID, object : V2TIMCallback {
                override fun onSuccess() = loadConversations()
                override fun onError(code: Int, desc: String?) = showToast(desc)
            })
        }
    }
}
