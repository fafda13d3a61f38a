/*
 * Describes the revenue data for one ad impression, with Gson names that match snake_case keys
 * such as "adgroup_id". `createFromMap` builds an instance from a loosely typed map.
 */
package com.obnenor.gandalf.analytics.events

import com.obnenor.gandalf.utils.device.fromJsonString
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

data class ImpressionData(
    @SerializedName("id")
    val id: String?,
    @SerializedName("adgroup_id")
    val adGroupId: String?,
    @SerializedName("adgroup_name")
    val adGroupName: String?,
    @SerializedName("adgroup_priority")
    val adGroupPriority: Int?,
    @SerializedName("adgroup_type")
    val adGroupType: String?,
    @SerializedName("adunit_format")
    val adUnitFormat: String?,
    @SerializedName("adunit_id")
    val adUnitId: String?,
    @SerializedName("adunit_name")
    val adUnitName: String?,
    @SerializedName("country")
    val country: String?,
    @SerializedName("currency")
    val currency: String?,
    @SerializedName("network_name")
    val networkName: String?,
    @SerializedName("network_placement_id")
    val networkPlacementId: String?,
    val precision: String?,
    @SerializedName("publisher_revenue")
    val publisherRevenue: Float?
) {

    companion object {
        /**
         * Converts the map by serializing it to JSON and parsing that back with Gson. Map keys
         * must use the serialized names (for example "publisher_revenue"). Keys the class does not
         * know are ignored, and keys missing from the map leave their properties unset.
         */
        fun createFromMap(map: Map<String, Any>): ImpressionData? {
            val json = Gson()
            val jsonString = json.toJson(map)
            return json.fromJsonString(jsonString, ImpressionData::class.java)
        }
    }

}
