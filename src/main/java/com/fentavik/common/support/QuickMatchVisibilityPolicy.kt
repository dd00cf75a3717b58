/*
 * Every check returns false whatever its arguments, so quick match entries, modules and tasks stay
 * hidden. The two-argument overloads take the login sex and the profile sex separately.
 */
package com.fentavik.common.support

/**
 * 快速匹配相关入口与模块的可见性策略，当前全部不展示。
 */
object QuickMatchVisibilityPolicy {

    fun shouldExpandRemainingHomeEntry(sex: Int): Boolean = false

    fun shouldExpandRemainingHomeEntry(loginSex: Int, profileSex: Int): Boolean = false

    fun shouldShowModules(sex: Int): Boolean = false

    fun shouldShowModules(loginSex: Int, profileSex: Int): Boolean = false

    fun shouldShowTask(sex: Int, taskKey: String): Boolean = false
}
