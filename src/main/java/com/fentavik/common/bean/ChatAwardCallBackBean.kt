/*
 * Carries an award value as text, which is empty by default.
 */
package com.fentavik.common.bean

data class ChatAwardCallBackBean(var award: String = "")
