package com.obnenor.gandalf.utils.time

/** The clock analytics events are stamped with: unix time in seconds. */
object TimeSource {
    @JvmStatic
    fun now(): Long = System.currentTimeMillis() / 1000
}
