/*
 * Holds two mount flags and the mount's URL; the flags default to zero.
 */
package com.fentavik.common.bean

data class MyMountsBean(var isSetting: Int = 0, var isFull: Int = 0, var mountsURL: String = "")
