/*
 * Maps WeekDay values to the numbers Calendar uses for days of the week, and reads today's local
 * day back as a WeekDay by finding the value whose number matches.
 */
package com.obnenor.gandalf.model.internal

import java.util.Calendar

/** The [Calendar.DAY_OF_WEEK] index of [day] (Sunday is 1). */
fun getDayIndex(day: WeekDay): Int = when (day) {
    WeekDay.SUNDAY -> Calendar.SUNDAY
    WeekDay.MONDAY -> Calendar.MONDAY
    WeekDay.TUESDAY -> Calendar.TUESDAY
    WeekDay.WEDNESDAY -> Calendar.WEDNESDAY
    WeekDay.THURSDAY -> Calendar.THURSDAY
    WeekDay.FRIDAY -> Calendar.FRIDAY
    WeekDay.SATURDAY -> Calendar.SATURDAY
}

fun getCurrentDayOfWeek(): WeekDay {
    val index = Calendar.getInstance().get(Calendar.DAY_OF_WEEK)
    // The seven branches of getDayIndex give every number Calendar returns here, so first always
    // finds a match.
    return WeekDay.values().first { getDayIndex(it) == index }
}
