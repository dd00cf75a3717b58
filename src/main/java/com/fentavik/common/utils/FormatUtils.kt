/*
 * Lenient converters from strings to numbers and booleans that return a default instead of
 * throwing, plus a JSONObject string read that returns empty on failure.
 */
package com.fentavik.common.utils

import org.json.JSONException
import org.json.JSONObject

/**
 * Null or unparseable input returns defaults, so "12a" gives 0 with the default value.
 */
fun getInt(str: String?, defaults: Int = DEFAULT_INT): Int {
    if (str == null) {
        return defaults
    }
    var result: Int
    try {
        result = str.toInt()
    } catch (e: NumberFormatException) {
        result = defaults
    }
    return result
}

/**
 * The default may be null, which lets a caller tell a failed parse from zero.
 */
fun getLong(str: String, defaults: Long? = DEFAULT_LONG): Long? {
    var result: Long?
    try {
        result = str.toLong()
    } catch (e: NumberFormatException) {
        result = defaults
    }
    return result
}

fun getDouble(str: String, defaults: Double = DEFAULT_DOUBLE): Double {
    var result: Double
    try {
        result = str.toDouble()
    } catch (e: NumberFormatException) {
        result = defaults
    }
    return result
}

/**
 * toBoolean gives true only for "true" in any letter case, so "yes" gives false.
 */
fun getBoolean(str: String, defaults: Boolean = DEFAULT_BOOLEAN): Boolean {
    var result: Boolean
    try {
        result = str.toBoolean()
    } catch (e: NumberFormatException) {
        result = defaults
    }
    return result
}

fun isDouble(str: String): Boolean {
    try {
        str.toDouble()
    } catch (e: NumberFormatException) {
        return false
    }
    return true
}

val DEFAULT_DOUBLE = 0.0
val DEFAULT_INT = 0
val DEFAULT_LONG: Long = 0
val DEFAULT_BOOLEAN = false

/**
 * 获取发过来json对象中的值
 *
 * @param data
 * @param strObjectName 对象的key
 * @return 对应的字符串值, 获取不到时为空字符串
 */
fun getJosnObjectValue(data: JSONObject?, strObjectName: String): String {
    // Stays empty when data is null or the key is missing.
    var object_result: String = ""
    try {
        if (data != null) {
            object_result = data.getString(strObjectName)
        }
    } catch (e: JSONException) {
        e.printStackTrace()
    }
    return object_result
}
