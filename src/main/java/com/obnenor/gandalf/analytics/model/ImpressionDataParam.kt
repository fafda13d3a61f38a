package com.obnenor.gandalf.analytics.model

/** Keys of the impression data an ad SDK reports. */
enum class ImpressionDataParam(val key: String) {
    AD_UNIT_ID("ad_unit_id"),
    NETWORK_NAME("network_name")
}
