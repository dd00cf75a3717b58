package com.fentavik.common.helper.callTimeMsg

/** The record of an ended call: callType 1 voice, 2 video; callTime its length in seconds. */
class CustomCallTimeMessage {
    @JvmField
    var businessID: String = "call_time_message"
    var callType: Int = 1
    var callTime: Long = 0
}
