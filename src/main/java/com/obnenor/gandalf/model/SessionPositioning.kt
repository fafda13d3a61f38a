package com.obnenor.gandalf.model

import com.google.gson.annotations.SerializedName

/**
 * Contains campaign positioning rules
 * for session and event
 */
class SessionPositioning {
  /**
   * Positioning of campaigns
   * within session
   */
  @SerializedName("session") var session: Positioning? = null

  /**
   * Positioning of campaigns
   * on event
   */
  @SerializedName("event") var event: Positioning? = null
}
