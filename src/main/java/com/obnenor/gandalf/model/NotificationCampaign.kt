/*
 * A Campaign built from info and type that also holds a creative.
 */
package com.obnenor.gandalf.model

import com.obnenor.gandalf.model.internal.Creative

class NotificationCampaign(type: CampaignType, info: CampaignInfo, val creative: Creative)
    : Campaign(info, type)
