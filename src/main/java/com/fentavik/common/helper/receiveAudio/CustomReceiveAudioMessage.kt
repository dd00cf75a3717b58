package com.fentavik.common.helper.receiveAudio

/** content is the audio URL, duration whole seconds. */
class CustomReceiveAudioMessage {
    @JvmField
    var businessID: String = "receive_audio"
    var content: String? = ""
    var duration: Int = 0
}
