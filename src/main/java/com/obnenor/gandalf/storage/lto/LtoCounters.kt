/*
 * Keeps per-name counters and timestamps in a separate preferences file, under keys built from a
 * fixed prefix, a dot and the name, e.g. counter.summer. Each increment raises both a lifetime
 * counter and a period counter. The period counter can be reset on its own while the lifetime one
 * keeps growing, and the times are plain Longs set by callers.
 */
package com.obnenor.gandalf.storage.lto

import android.content.Context

class LtoCounters(context: Context) {
    companion object {
        private const val COUNTER = "counter"
        private const val PERIOD_COUNTER = "periodCounter"
        private const val ACTIVATE_TIME = "activateTime"
        private const val COMPLETE_TIME = "completeTime"
    }

    /**
     * Opened at construction, unlike GeneralPrefs, which opens its file lazily.
     */
    private val prefs = context.getSharedPreferences("gandalf.lto.prefs", Context.MODE_PRIVATE)

    /**
     * Names that were never counted or timed read 0.
     */
    fun getCounter(name: String) = prefs.getInt("$COUNTER.$name", 0)

    fun getPeriodCounter(name: String) = prefs.getInt("$PERIOD_COUNTER.$name", 0)

    fun getActivateTime(name: String) = prefs.getLong("$ACTIVATE_TIME.$name", 0)

    fun getCompleteTime(name: String) = prefs.getLong("$COMPLETE_TIME.$name", 0)

    fun incrementCounter(name: String) {
        // Two separate read-then-write edits; e.g. counter 3 and period 1 become 4 and 2, and
        // apply makes each value visible to the next read at once.
        prefs.edit().putInt("$COUNTER.$name", getCounter(name) + 1).apply()
        prefs.edit().putInt("$PERIOD_COUNTER.$name", getPeriodCounter(name) + 1).apply()
    }

    /**
     * Only the period key is zeroed; counter keeps its lifetime total.
     */
    fun resetPeriodCounter(name: String) {
        prefs.edit().putInt("$PERIOD_COUNTER.$name", 0).apply()
    }

    fun setActivateTime(name: String, time: Long) {
        prefs.edit().putLong("$ACTIVATE_TIME.$name", time).apply()
    }

    fun setCompleteTime(name: String, time: Long) {
        prefs.edit().putLong("$COMPLETE_TIME.$name", time).apply()
    }
}
