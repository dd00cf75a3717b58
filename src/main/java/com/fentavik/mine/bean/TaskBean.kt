package com.fentavik.mine.bean

/**
 * One task-centre task: taskType 0 = new-user, 1 = daily; receiveStatus 0 = to do, 1 = reward
 * taken, 3 = done and its reward waiting.
 */
data class TaskBean(
    val taskKey: String = "",
    val taskName: String = "",
    val sexType: Int = 0,
    val taskType: Int = 0,
    var receiveStatus: Int = 0
)
