/*
 * True only for plain IMPRESSION; the ad, fail, click and purchase types give false.
 */
package com.obnenor.gandalf.analytics.storage

fun EventTracker.EventType.isImpression() =
    when (this) {
        EventTracker.EventType.IMPRESSION -> true
        else -> false
    }
