package com.obnenor.unicorn.utils

import java.util.Calendar

class TimeUtils {

    /**
     * The start (local midnight) of the day the given time falls in, so that day counts from it
     * change at midnight.
     */
    fun adjust(timeMs: Long): Long = Calendar.getInstance().apply {
        timeInMillis = timeMs
        set(Calendar.HOUR_OF_DAY, 0)
        set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
    }.timeInMillis

    companion object {
        val instance = TimeUtils()
    }
}
