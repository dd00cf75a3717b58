package com.fentavik.common.helper.awardAudio

/**
 * Voice message of a private chat (FreePrivateMessageFactory type 3): content is the audio URL and
 * duration is in whole seconds.
 */
class CustomAwardAudioMessage {
    @JvmField
    var businessID: String = "award_audio"
    var content: String? = ""
    var duration: Int = 0
    var typea: String? = "0"
    var chatcard: String? = "0"
    var isEquality: String? = "0"
    var sendUserID: Int = 0
}
