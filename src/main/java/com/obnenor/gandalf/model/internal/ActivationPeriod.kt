/*
 * Models a weekly window from a start weekday and time to an end weekday and time, read by Gson
 * from snake_case keys. Each millis getter places a weekday in the current week, moves it by a
 * week if needed, then sets the time of day with adjustDateTime.
 */
package com.obnenor.gandalf.model.internal

import android.annotation.SuppressLint
import com.google.gson.annotations.SerializedName
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.TimeZone

data class ActivationPeriod(
    @SerializedName("start_weekday")
    var startDay: WeekDay,
    @SerializedName("start_time")
    var startTime: String,
    @SerializedName("end_weekday")
    var endDay: WeekDay,
    @SerializedName("end_time")
    var endTime: String,
    @SerializedName("is_force_stop")
    var forceStop: Boolean,
    @SerializedName("activation_period_limit")
    var activationLimit: Int? = null
) {
    @SuppressLint("SimpleDateFormat")
    private fun adjustDateTime(calendar: Calendar, time: String): Calendar = calendar.apply {
        // Parsing in UTC makes the epoch millis equal the time of day: "13:05:30" gives 47130 s,
        // which is set below as 13, 5 and 30. Malformed text throws.
        val formatter = SimpleDateFormat("HH:mm:ss").apply {
            timeZone = TimeZone.getTimeZone("UTC")
        }

        val parsedTime = formatter.parse(time)!!

        val timeInSeconds = (parsedTime.time / 1000).toInt()

        set(Calendar.HOUR_OF_DAY, timeInSeconds / 3600)
        set(Calendar.MINUTE, (timeInSeconds % 3600) / 60)
        set(Calendar.SECOND, timeInSeconds % 60)
    }

    val endTimeMillis: Long get() = Calendar.getInstance().let { now ->
        val calendar = now.clone() as Calendar

        calendar.set(Calendar.DAY_OF_WEEK, getDayIndex(endDay))

        // This check runs before the time is set, so it uses the current clock time. An end
        // weekday already past this week moves to next week.
        if (calendar.timeInMillis < now.timeInMillis) calendar.add(Calendar.DAY_OF_WEEK, 7)

        adjustDateTime(calendar, endTime).timeInMillis
    }

    val startTimeMillis: Long get() = Calendar.getInstance().let { now ->
        val calendar = now.clone() as Calendar

        calendar.set(Calendar.DAY_OF_WEEK, getDayIndex(startDay))

        // If today falls inside the period, the start is the most recent one, already passed.
        // Otherwise it is the next one still to come.
        if (getPeriodDays().contains(getCurrentDayOfWeek())) {
            if (calendar.timeInMillis > now.timeInMillis) calendar.add(Calendar.DAY_OF_WEEK, -7)
        } else {
            if (calendar.timeInMillis < now.timeInMillis) calendar.add(Calendar.DAY_OF_WEEK, 7)
        }

        adjustDateTime(calendar, startTime).timeInMillis
    }

    /**
     * Keeps days whose index is between start and end inclusive. When end comes before start, for
     * example 5 and 1, every index except 2 to 4 is kept.
     */
    internal fun getPeriodDays(): Set<WeekDay> =
        WeekDay.values()
            .filter { day ->
                if (getDayIndex(endDay) >= getDayIndex(startDay)) {
                    getDayIndex(day) in getDayIndex(startDay)..getDayIndex(endDay)
                } else {
                    // period wraps around the end of the week
                    !(getDayIndex(day) < getDayIndex(startDay) && getDayIndex(day) > getDayIndex(endDay))
                }
            }
            .toSet()
}
