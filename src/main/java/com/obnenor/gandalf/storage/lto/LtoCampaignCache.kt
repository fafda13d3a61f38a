/*
 * Caches the active LTO offer list as JSON in a campaigns folder under the app cache directory,
 * using the JsonStorage base for file reads and writes. Construction builds a Gson that rebuilds
 * polymorphic campaign, creative and promo-destination objects from label fields in the JSON. It
 * then deletes the offer file if that file has grown too large. getActiveOffers and
 * setActiveOffers wrap the list in LtoCacheModel and load or save it under the single name lto.
 */
package com.obnenor.gandalf.storage.lto

import android.content.Context

import com.obnenor.gandalf.model.CampaignType
import com.obnenor.gandalf.model.LtoCacheModel
import com.obnenor.gandalf.model.LtoCampaign
import com.obnenor.gandalf.model.LtoInAppCampaign
import com.obnenor.gandalf.model.LtoInfo
import com.obnenor.gandalf.model.LtoPromoCampaign
import com.obnenor.gandalf.model.LtoRewardedVideoCampaign
import com.obnenor.gandalf.model.LtoSubscriptionCampaign
import com.obnenor.gandalf.model.PromoApp
import com.obnenor.gandalf.model.PromoDestination
import com.obnenor.gandalf.model.PromoLink
import com.obnenor.gandalf.model.internal.Creative
import com.obnenor.gandalf.model.internal.CustomCreative
import com.obnenor.gandalf.model.internal.ImageCreative
import com.obnenor.gandalf.model.internal.NoUiCreative
import com.obnenor.gandalf.model.internal.NotificationAlertCreative
import com.obnenor.gandalf.model.internal.PlayableCreative
import com.obnenor.gandalf.model.internal.SystemAlertCreative
import com.obnenor.gandalf.utils.JsonStorage
import com.google.gson.typeadapters.RuntimeTypeAdapterFactory
import com.obnenor.gandalf.utils.joinPath
import com.google.gson.Gson
import com.google.gson.GsonBuilder

import java.io.File

class LtoCampaignCache(context: Context) : JsonStorage(context.cacheDir.absolutePath.joinPath("campaigns")) {
    /**
     * Declared before the init block, so gson is assigned before the size check runs; Kotlin runs
     * property initializers and init blocks in source order.
     */
    override val gson: Gson = createGson()

    init {
        deleteOversizedLogs()
    }

    private fun createGson(): Gson {
        // Each factory reads a label field in the JSON to choose the concrete class and writes
        // that label back on save; e.g. a campaignType equal to LTO_SUBSCRIPTION's rawValue
        // decodes as LtoSubscriptionCampaign.
        val ltoCampaignFactory = RuntimeTypeAdapterFactory.of(LtoCampaign::class.java, "campaignType")
                .registerSubtype(LtoInAppCampaign::class.java, CampaignType.LTO_INAPP.rawValue)
                .registerSubtype(LtoSubscriptionCampaign::class.java, CampaignType.LTO_SUBSCRIPTION.rawValue)
                .registerSubtype(LtoPromoCampaign::class.java, CampaignType.LTO_CROSS_PROMO.rawValue)
                .registerSubtype(LtoRewardedVideoCampaign::class.java, CampaignType.LTO_REWARDED_VIDEO.rawValue)
        // Creative and PromoDestination both use a field named type; this does not clash because
        // each factory handles only its own base class and the subclasses registered on it.
        val creativeFactory = RuntimeTypeAdapterFactory.of(Creative::class.java, "type")
                .registerSubtype(CustomCreative::class.java, "custom")
                .registerSubtype(ImageCreative::class.java, "image")
                .registerSubtype(SystemAlertCreative::class.java, "alert")
                .registerSubtype(PlayableCreative::class.java, "playable")
                .registerSubtype(NotificationAlertCreative::class.java, "notificationAlert")
                .registerSubtype(NoUiCreative::class.java, "noUi")
        val promoDestinationFactory = RuntimeTypeAdapterFactory.of(PromoDestination::class.java, "type")
                .registerSubtype(PromoApp::class.java, "app")
                .registerSubtype(PromoLink::class.java, "link")
        // All three factories must be registered so that nested campaigns, creatives and
        // destinations in a cached list decode as their subclasses.
        return GsonBuilder()
                .registerTypeAdapterFactory(ltoCampaignFactory)
                .registerTypeAdapterFactory(creativeFactory)
                .registerTypeAdapterFactory(promoDestinationFactory)
                .create()
    }

    // Drops the cached "lto" file once it grows beyond 1 MB
    private fun deleteOversizedLogs() {
        val dirPath = getDirectory().path
        val ltoPath = dirPath.joinPath("lto")
        val file = File(ltoPath)
        // Integer division in kilobytes: 1,048,576 bytes gives 1024 and the file is kept, while
        // 1,049,600 bytes gives 1025 and it is deleted; a missing file has length 0 and is left
        // alone.
        if (file.length() / 1024 > 1024) {
            file.delete()
        }
    }

    /**
     * A null result from load gives an empty list instead.
     */
    fun getActiveOffers(): List<LtoInfo> = load(LtoCacheModel::class.java, "lto")?.ltoState ?: emptyList()

    /**
     * Replaces the whole cached list under the same lto name that the size check at construction
     * looks for.
     */
    fun setActiveOffers(activeOffers: List<LtoInfo>) = save(LtoCacheModel(activeOffers), "lto")

}
