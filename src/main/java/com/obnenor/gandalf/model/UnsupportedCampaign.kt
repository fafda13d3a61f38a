/*
 * Campaign with no extra fields; each construction logs its info at debug level.
 */
package com.obnenor.gandalf.model

import com.obnenor.gandalf.utils.GandalfLogger

class UnsupportedCampaign(type: CampaignType, info: CampaignInfo): Campaign(info, type)  {
  init {
    GandalfLogger.debug("Unsupported campaign detected (=$info)")
  }
}
