// Stand-in for Tencent's MMKV. The served library loads a native libmmkv.so built for Android,
// which can't load on the JVM, so this one keeps the values in the context's SharedPreferences
// (served by Robolectric here). It has only the members that the project calls; a put takes
// effect at once, as MMKV's does.
package com.tencent.mmkv

import android.content.Context
import android.content.SharedPreferences

class MMKV private constructor(private val preferences: SharedPreferences) {
    fun getLong(key: String, defaultValue: Long): Long = preferences.getLong(key, defaultValue)

    /**
     * This stub returns commit's Boolean, whereas MMKV's putLong, like its other puts, returns the
     * store itself as a SharedPreferences.Editor.
     */
    fun putLong(key: String, value: Long) = preferences.edit().putLong(key, value).commit()

    fun getInt(key: String, defaultValue: Int): Int = preferences.getInt(key, defaultValue)

    fun putInt(key: String, value: Int) = preferences.edit().putInt(key, value).commit()

    fun getBoolean(key: String, defaultValue: Boolean): Boolean = preferences.getBoolean(key, defaultValue)

    fun putBoolean(key: String, value: Boolean) = preferences.edit().putBoolean(key, value).commit()

    fun getString(key: String, defaultValue: String?): String? = preferences.getString(key, defaultValue)

    fun putString(key: String, value: String?) = preferences.edit().putString(key, value).commit()

    companion object {
        private lateinit var context: Context

        @JvmStatic
        fun initialize(context: Context) {
            this.context = context
        }

        @JvmStatic
        fun defaultMMKV(): MMKV = MMKV(context.getSharedPreferences("mmkv.default", Context.MODE_PRIVATE))
    }
}
