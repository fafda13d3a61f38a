/*
 * Gson model for a version range; either bound is null when absent.
 */
package com.obnenor.gandalf.model

import com.google.gson.annotations.SerializedName

class VersionLimit {
  @SerializedName("from")
  var versionFrom: String? = null

  @SerializedName("to")
  var versionTo: String? = null
}
