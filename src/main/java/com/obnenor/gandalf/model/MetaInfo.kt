package com.obnenor.gandalf.model

import com.obnenor.gandalf.model.internal.BannerPosition
import com.obnenor.gandalf.model.internal.PromotedApplication
import com.google.gson.annotations.SerializedName

/**
 *  This class contain special meta-info which should be interpreted by client.
 *
 *  1. If [creative] exists, then client may use it as background for the product.
 *  2. If [application] exists, then client should promote current App / Game in full-screen mode.
 */
class MetaInfo {

    /**
     *  [CreativeModel] this payload can define background images which You should show behind product instead of standard image
     */
    @SerializedName("creative")
    var creative: CreativeModel? = null

    /**
     *  Info about application which You should promote in full-screen mode
     */
    @SerializedName("promoted_application")
    var application: PromotedApplication? = null

    /**
     *  Defines which splashscreen should be used for the placement
     */
    @SerializedName("splashscreen")
    var splash: SplashscreenModel? = null

    /**
     *  Link to a promoted product
     */
    @SerializedName("promoted_link")
    var promotedLink: String? = null

    /**
     *  Optional hint for banner's position
     */
    @SerializedName("banner_position")
    var bannerPosition: BannerPosition? = null

}
