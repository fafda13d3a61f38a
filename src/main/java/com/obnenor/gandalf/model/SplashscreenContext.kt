/*
 * Holds splash screen timing settings read by Gson from the timeout, exact_time, min_time,
 * max_time and is_forced keys; missing numbers keep Double.EMPTY.
 */
package com.obnenor.gandalf.model

import com.google.gson.annotations.SerializedName

class SplashscreenContext {
  @SerializedName("timeout")
  var timeout: Double = Double.EMPTY

  @SerializedName("exact_time")
  var time: Double = Double.EMPTY

  @SerializedName("min_time")
  var minTime: Double = Double.EMPTY

  @SerializedName("max_time")
  var maxTime: Double = Double.EMPTY

  @SerializedName("is_forced")
  var isForced = false
}
