/*
 * Holds a sign-in reward: the day count, the prize type and the prize amount.
 */
package com.fentavik.common.bean

data class SignInBean(var days: Int = 0, var prizeType: Int = 0, var prize: Int = 0)
