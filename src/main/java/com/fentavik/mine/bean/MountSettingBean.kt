/*
 * Carries a mount-setting response: string data, a message and an Int success code.
 */
package com.fentavik.mine.bean

data class MountSettingBean(
    val data: String,
    val message: String,
    val success: Int
)
