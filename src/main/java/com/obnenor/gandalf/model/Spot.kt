/*
 * Gson model for a spot; reading name before it is set throws.
 */
package com.obnenor.gandalf.model

import com.google.gson.annotations.SerializedName

class Spot {
  @SerializedName("name")
  lateinit var name: String
}
