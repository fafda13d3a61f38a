/*
 * Days of the week, which Gson maps to lowercase short names in JSON; Thursday is read from
 * "thur", so "thu" would not match it.
 */
package com.obnenor.gandalf.model.internal

import com.google.gson.annotations.SerializedName

enum class WeekDay {

    @SerializedName("mon")
    MONDAY,

    @SerializedName("tue")
    TUESDAY,

    @SerializedName("wed")
    WEDNESDAY,

    @SerializedName("thur")
    THURSDAY,

    @SerializedName("fri")
    FRIDAY,

    @SerializedName("sat")
    SATURDAY,

    @SerializedName("sun")
    SUNDAY;
}
