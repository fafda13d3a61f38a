/*
 * Describes the request bodies that Gson turns into JSON-RPC params. TokenParams nests the
 * application, device and segmentation blocks beside the user id, while StoreParams carries a
 * model name and a list of objects. Each SerializedName fixes the JSON key, so renaming a Kotlin
 * property leaves the wire format unchanged.
 */
package com.obnenor.gandalf.network.model

import com.google.gson.annotations.SerializedName

/** The params object of a JSON-RPC request. */
interface Params

data class ApplicationParams(
    @SerializedName("name") val name: String,
    @SerializedName("version") val version: String
)

data class DeviceParams(
    @SerializedName("name") val name: String,
    @SerializedName("version") val version: String
)

/**
 * segmentTag is nullable; with Gson's default settings a null tag leaves segment_tag out of the
 * JSON rather than sending null.
 */
data class SegmentationParams(
    @SerializedName("config_key") val configKey: String,
    @SerializedName("segment_tag") val segmentTag: String?,
    @SerializedName("first_launch_date") val firstLaunchDate: String,
    @SerializedName("first_launch_timestamp") val firstLaunchInSeconds: Long,
    @SerializedName("is_new_user") val isNewUser: Boolean,
    @SerializedName("orientation") val orientation: String
)

data class TokenParams(
    @SerializedName("user_id") val userId: String,
    @SerializedName("application") val application: ApplicationParams,
    @SerializedName("device") val device: DeviceParams,
    @SerializedName("segmentation") val segmentation: SegmentationParams,
    @SerializedName("is_testing_allowed") val isTestingAllowed: Boolean?
) : Params

/**
 * objects is declared as List<Any>, so Gson writes each element by its runtime class.
 */
data class StoreParams(
    @SerializedName("model") val model: String,
    @SerializedName("objects") val objects: List<Any>
) : Params
