package com.fentavik.message.ui

import com.fentavik.common.base.BaseFragment
import com.fentavik.common.utils.singleclick.onSingleClick
import com.fentavik.message.R
import com.fentavik.message.databinding.FragmentMessageBinding
import com.fentavik.message.widget.MessageCleanupPopup

/**
 * The message tab of MainActivity: its title bar with the clean-up pop-up (清除未读 / 清空列表) over
 * the conversation list.
 */
class MessageFragment : BaseFragment<FragmentMessageBinding>() {
    private var cleanupPopup: MessageCleanupPopup? = null

    override fun getLayoutId() = R.layout.fragment_message

    override fun init() {
    }

    override fun initView() {
        if (childFragmentManager.findFragmentById(R.id.flConversation) == null) {
            childFragmentManager.beginTransaction().replace(R.id.flConversation, ConversationFragment()).commitNow()
        }
    }

    override fun initListener() {
        mBinding?.tvMore?.onSingleClick {
            val popup = cleanupPopup ?: MessageCleanupPopup(
                mContext,
                onClearUnread = { conversations()?.clearUnread() },
                onClearList = { conversations()?.clearList() },
            ).also { cleanupPopup = it }
            popup.show(it)
        }
    }

    override fun onDestroyView() {
        cleanupPopup?.dismiss()
        cleanupPopup = null
        super.onDestroyView()
    }

    private fun conversations() = childFragmentManager.findFragmentById(R.id.flConversation) as? ConversationFragment
}
