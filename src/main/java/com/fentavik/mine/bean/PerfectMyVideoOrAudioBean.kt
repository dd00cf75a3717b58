package com.fentavik.mine.bean

/** The "perfectMyVideoOrAudio" bus payload: type 1 = voice intro, else video intro. */
data class PerfectMyVideoOrAudioBean(val type: Int, val url: String = "")
