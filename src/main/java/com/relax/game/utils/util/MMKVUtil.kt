/*
 * Gives callers MMKV's default store, initializing MMKV with the given context on every call
 * first.
 */
package com.relax.game.utils.util

import android.content.Context
import com.tencent.mmkv.MMKV

object MMKVUtil {
    // Sets MMKV up with the given context and gives back its default store.
    fun getMMKV(context: Context): MMKV {
        MMKV.initialize(context)
        return MMKV.defaultMMKV()
    }
}
