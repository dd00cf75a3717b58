/*
 * Holds three counters for tasks, video and voice, all zero by default.
 */
package com.fentavik.common.bean

data class HomeNumberBean(var taskNum: Int = 0, var videoNum: Int = 0, var voiceNum: Int = 0)
