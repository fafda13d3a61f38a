/*
 * Classifies an impression as event-triggered or placement-triggered based only on its source
 * type.
 */
package com.obnenor.gandalf.storage

import com.obnenor.gandalf.model.CampaignImpression
import com.obnenor.gandalf.model.ImpressionSource

internal val CampaignImpression.isEventImpression
    get() = source.isEventImpression

/**
 * The when has no else branch, so a new source type must be mapped here before the code compiles.
 */
internal val ImpressionSource.isEventImpression: Boolean
    get() = when (type) {
        ImpressionSource.SourceType.EVENT -> true
        ImpressionSource.SourceType.PLACEMENT -> false
    }
