/*
 * Holds the user id and new-user flag, and persists used default campaign types in GeneralPrefs.
 */
package com.obnenor.gandalf.model.config

import com.obnenor.gandalf.storage.GeneralPrefs

class User(val id: String, val isNewUser: Boolean, private val storage: GeneralPrefs) {
  val usedDefaultCampaignTypes: Set<String>
    get() = storage.usedDefaultCampaigns

  fun addUsedDefaultCampaignType(type: String) {
    // Adds to a copy and stores it whole; a duplicate type leaves the set unchanged.
    val types = HashSet(usedDefaultCampaignTypes).apply { add(type) }
    storage.usedDefaultCampaigns = types
  }

  fun resetUsedDefaultCampaignTypes() {
    storage.usedDefaultCampaigns = setOf()
  }
}
