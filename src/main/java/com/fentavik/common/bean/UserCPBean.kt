/*
 * A serializable user summary with an id, a nickname and a head portrait.
 */
package com.fentavik.common.bean

import java.io.Serializable

data class UserCPBean(var userId: Int = 0, var nickName: String = "", var headPortrait: String = "") : Serializable
