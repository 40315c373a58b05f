/*
 * Decides whether a millisecond timestamp falls on the current calendar day of the default time
 * zone.
 */
package com.relax.game.utils.util

import java.util.Calendar

object DateTimeUtil {
    // True when the millisecond timestamp falls on today's calendar day in the default time zone.
    fun isToday(time: Long): Boolean {
        val day = Calendar.getInstance().apply { timeInMillis = time }
        val today = Calendar.getInstance()
        // Comparing the year as well keeps the same day of an earlier year from matching.
        return day.get(Calendar.YEAR) == today.get(Calendar.YEAR)
                && day.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR)
    }
}
