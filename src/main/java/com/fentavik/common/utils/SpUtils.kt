/*
 * Wraps one private preferences file: put picks the editor call by the value's runtime type, and
 * the getters read values back with defaults. Profile json stored under loginInfo or myInfo passes
 * through GoldBalanceCacheUpdater first, and a value of any other type is stored as its toString.
 */
package com.fentavik.common.utils

import android.content.Context
import android.content.SharedPreferences
import com.fentavik.common.ModuleApplication

/**
 * The app's key-value store (one SharedPreferences file).
 */
object SpUtils {
    private const val FILE = "sp_common"

    /**
     * Fetched from the application on every access rather than held.
     */
    private val sp: SharedPreferences
        get() = ModuleApplication.getInstance().getSharedPreferences(FILE, Context.MODE_PRIVATE)

    @JvmStatic
    fun put(key: String, value: Any) {
        val editor = sp.edit()
        when (value) {
            is String -> editor.putString(
                key,
                // A stored profile keeps the newest accepted gold balance.
                if (key == "loginInfo" || key == "myInfo") GoldBalanceCacheUpdater.normalizeStoredGold(key, value) else value
            )
            is Int -> editor.putInt(key, value)
            is Boolean -> editor.putBoolean(key, value)
            is Long -> editor.putLong(key, value)
            is Float -> editor.putFloat(key, value)
            else -> editor.putString(key, value.toString())
        }
        // apply writes to disk later, but a get right after already sees the new value.
        editor.apply()
    }

    @JvmStatic
    fun getString(key: String, default: String = ""): String? = sp.getString(key, default)

    @JvmStatic
    fun getInt(key: String, default: Int = 0): Int = sp.getInt(key, default)

    @JvmStatic
    fun getBoolean(key: String, default: Boolean = false): Boolean = sp.getBoolean(key, default)

    @JvmStatic
    fun getLong(key: String, default: Long = 0L): Long = sp.getLong(key, default)

    @JvmStatic
    fun remove(key: String) = sp.edit().remove(key).apply()
}
