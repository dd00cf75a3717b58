package com.fentavik.home.bean

/** One page of the video-chat user grid. */
data class VideoChatsBean(val list: MutableList<VideoChatsBeanItemBean>? = null)
