/*
 * Gson-mapped record of a promoted app with bundle id, store link, mediation model and raw promo
 * link, each nullable and null when the JSON lacks it.
 */
package com.obnenor.gandalf.model.internal

import com.google.gson.annotations.SerializedName

data class PromotedApplication(
    @SerializedName("bundle_id"      ) val bundleId: String?           = null,
    @SerializedName("store_link"     ) val storeLink: String?          = null,
    @SerializedName("mediation_model") val mediationModel: String?     = null,
    @SerializedName("raw_promo_link" ) val rawPromoLink: String?       = null
)
