package com.obnenor.gandalf.model

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.annotations.SerializedName

/**
 * A product offered by a campaign; [productContext] is the free-form JSON object the server sends
 * with it.
 */
open class CampaignProduct(val productId: String, val productContext: Map<String, Any>) {
    /** Reads the context as [classOfT], or null when it does not parse. */
    fun <T> parsedContext(classOfT: Class<T>): T? = try {
        val gson = Gson()
        gson.fromJson(gson.toJson(productContext), classOfT)
    } catch (e: JsonSyntaxException) {
        null
    }

    companion object {
        fun createFrom(nested: NestedCampaign) = CampaignProduct(nested.productId, nested.productContext ?: emptyMap())
    }
}

class CampaignInAppProduct(productId: String, productContext: Map<String, Any>, val type: ProductType) :
    CampaignProduct(productId, productContext) {
    val isConsumable: Boolean
        get() = type == ProductType.CONSUMABLE

    companion object {
        fun createFrom(nested: NestedCampaign) =
            CampaignInAppProduct(nested.productId, nested.productContext ?: emptyMap(), nested.type ?: ProductType.UNKNOWN)
    }
}

class CampaignRewardedProduct(productId: String, productContext: Map<String, Any>) : CampaignProduct(productId, productContext) {
    companion object {
        fun createFrom(nested: NestedCampaign) = CampaignRewardedProduct(nested.productId, nested.productContext ?: emptyMap())
    }
}

/** A product of the config's default product list. */
class DefaultProduct {
    @SerializedName("product_id")
    lateinit var productId: String

    @SerializedName("type")
    var type: ProductType = ProductType.UNKNOWN

    @SerializedName("product_context")
    var productContext: Map<String, Any> = emptyMap()
}

/** Content shown in an LTO spot while no offer runs there. */
class DefaultContentItem {
    @SerializedName("name")
    lateinit var name: String

    /** The spot's image while it is empty. */
    @SerializedName("filename")
    var filename: String? = null
}

/** A named group of content of the remote config. */
open class ContentGroup {
    @SerializedName("items")
    var items: List<Map<String, Any>>? = null
}
