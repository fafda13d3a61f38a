/*
 * Gson maps the strings UTC and CLIENT onto these two constants.
 */
package com.obnenor.gandalf.model

import com.google.gson.annotations.SerializedName

enum class Timezone {
  @SerializedName("UTC")
  UTC,

  @SerializedName("CLIENT")
  CLIENT
}
