/*
 * Carries the nullable string fields of a room-exit request, each defaulting to an empty string.
 */
package com.fentavik.common.network

data class ExitIMRoomRequestBean(
    var Action: String? = "",
    var Version: String? = "",
    var Region: String? = "",
    var SdkAppId: String? = "",
    var RoomId: String? = "",
    var Authorization: String? = "",
    var Timestamp: String? = ""
)
