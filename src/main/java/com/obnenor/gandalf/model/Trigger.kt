package com.obnenor.gandalf.model

import com.google.gson.annotations.SerializedName

/**
 * Adds showOnStart, read from JSON key is_showing, defaulting to false.
 */
class Trigger: Event() {
  /**
   * Indicates whether to show campaign on start
   */
  @SerializedName("is_showing") var showOnStart: Boolean = false
}
