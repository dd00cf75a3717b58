/*
 * A serializable video entry: poster's id, avatar, nickname, price text, video link, online value.
 */
package com.fentavik.common.bean

import java.io.Serializable

data class VideoShowBean(
    var userId: Int = 0,
    var headPortrait: String = "",
    var nickName: String = "",
    var videoPrice: String = "",
    var videoUrl: String = "",
    var onLine: Int = 0,
) : Serializable
