/*
 * Converts a raw CampaignModel into one of the typed Campaign objects, with one function per
 * campaign kind. Each converter first checks the piece its kind cannot work without, such as a
 * banner position, promoted app, link, splash or creative. When that piece is absent it returns an
 * UnsupportedCampaign that still carries the shared CampaignInfo. Shared parts come from
 * toCampaignInfo, which folds in purchase and referrer limits, and from toCreativeOrNoUi; the
 * limited-time variants also attach an LtoContext. Supported results require a non-null type and
 * throw otherwise.
 */
package app.campaign.mapper

import com.obnenor.gandalf.model.BannerCampaign
import com.obnenor.gandalf.model.Campaign
import com.obnenor.gandalf.model.CampaignAuthorizationStatus
import com.obnenor.gandalf.model.CampaignInAppStatus
import com.obnenor.gandalf.model.CampaignInfo
import com.obnenor.gandalf.model.CampaignModel
import com.obnenor.gandalf.model.CampaignSubscriptionStatus
import com.obnenor.gandalf.model.CampaignType
import com.obnenor.gandalf.model.InAppCampaign
import com.obnenor.gandalf.model.InterstitialCampaign
import com.obnenor.gandalf.model.LtoContext
import com.obnenor.gandalf.model.LtoInAppCampaign
import com.obnenor.gandalf.model.LtoPromoCampaign
import com.obnenor.gandalf.model.LtoRewardedVideoCampaign
import com.obnenor.gandalf.model.LtoSubscriptionCampaign
import com.obnenor.gandalf.model.NotificationCampaign
import com.obnenor.gandalf.model.PromoApp
import com.obnenor.gandalf.model.PromoCampaign
import com.obnenor.gandalf.model.PromoLink
import com.obnenor.gandalf.model.RateReviewCampaign
import com.obnenor.gandalf.model.RewardedVideoCampaign
import com.obnenor.gandalf.model.SubscriptionCampaign
import com.obnenor.gandalf.model.UnsupportedCampaign
import com.obnenor.gandalf.model.config.MediationModel
import com.obnenor.gandalf.model.internal.Creative
import com.obnenor.gandalf.model.internal.NoUiCreative
import com.obnenor.gandalf.model.internal.PromotedApplication
import com.obnenor.gandalf.model.internal.PurchaseLimits
import com.obnenor.gandalf.model.internal.ReferrerLimits
import com.obnenor.gandalf.model.internal.Splashscreen

fun CampaignModel.toBannerCampaign(): Campaign {
    val bannerPosition = this.info?.bannerPosition

    if (bannerPosition == null) {
        return UnsupportedCampaign(CampaignType.UNSUPPORTED, this.toCampaignInfo())
    }

    // The type!! assertion runs only after the position check, so a model missing both a type and
    // a position ends up unsupported rather than throwing.
    return BannerCampaign(
        type = this.type!!,
        info = this.toCampaignInfo(),
        position = bannerPosition
    )
}

/**
 * Missing audience statuses default to ALL_USERS, so a model that omits them targets every user;
 * events, placements and both counters pass through unchanged.
 */
fun CampaignModel.toCampaignInfo(): CampaignInfo {
    return CampaignInfo(
        name = this.name,
        subscriptionStatus = this.subscriptionStatus ?: CampaignSubscriptionStatus.ALL_USERS,
        inAppStatus = this.inAppStatus ?: CampaignInAppStatus.ALL_USERS,
        authorizationStatus = this.authorizationStatus ?: CampaignAuthorizationStatus.ALL_USERS,
        events = this.events,
        placements = this.placements,
        impressionLimit = this.impressionLimit,
        clickLimit = this.clickLimit,
        purchaseLimits = this.toPurchaseLimits(),
        referrerLimits = this.toReferrerLimits()
    )
}

/**
 * Returns null when info or its creative is absent, which the notification and rate-review
 * converters treat as unsupported.
 */
fun CampaignModel.toCreative(): Creative? {
    return this.info?.creative?.let(Creative.Companion::createFromModel)
}

/**
 * Never returns null: with no creative in the model it falls back to a NoUiCreative over an empty
 * map, so kinds using it never become unsupported for lack of a creative.
 */
fun CampaignModel.toCreativeOrNoUi(): Creative {
    return this.info?.creative?.let(Creative.Companion::createFromModel) ?: NoUiCreative(emptyMap())
}

/**
 * Needs a complete PromoApp; toPromoApp yields null when the bundle id or raw link is missing or
 * the mediation model is not recognised, and any of these makes the campaign unsupported.
 */
fun CampaignModel.toCrossPromoCampaign(): Campaign {
    val promoApp = this.info?.application?.toPromoApp()

    if (promoApp == null) {
        return UnsupportedCampaign(CampaignType.UNSUPPORTED, this.toCampaignInfo())
    }

    return PromoCampaign(
        type = this.type!!,
        info = this.toCampaignInfo(),
        creative = this.toCreativeOrNoUi(),
        promoApp = promoApp
    )
}

/**
 * Same fallback as the cross-promo path, but the PromoCampaign is built around a PromoLink
 * wrapping the promoted link instead of an app.
 */
fun CampaignModel.toExternalCampaign(): Campaign {
    val promotedLink = this.info?.promotedLink

    if (promotedLink == null) {
        return UnsupportedCampaign(CampaignType.UNSUPPORTED, this.toCampaignInfo())
    }

    return PromoCampaign(
        type = this.type!!,
        info = this.toCampaignInfo(),
        creative = this.toCreativeOrNoUi(),
        promoLink = PromoLink(promotedLink)
    )
}

/**
 * Has no required piece beyond the type, so it is never unsupported; a null nestedCampaigns list
 * becomes empty.
 */
fun CampaignModel.toInAppCampaign(): Campaign {
    return InAppCampaign(
        type = this.type!!,
        info = this.toCampaignInfo(),
        creative = this.toCreativeOrNoUi(),
        nestedCampaigns = this.nestedCampaigns.orEmpty()
    )
}

/**
 * Unsupported when info or its splash is missing; otherwise the splash is converted through
 * Splashscreen.createFromModel before the check.
 */
fun CampaignModel.toInterstitialCampaign(): Campaign {
    val splashscreen = this.info?.splash
        ?.let(Splashscreen.Companion::createFromModel)

    if (splashscreen == null) {
        return UnsupportedCampaign(CampaignType.UNSUPPORTED, this.toCampaignInfo())
    }

    return InterstitialCampaign(
        type = this.type!!,
        info = this.toCampaignInfo(),
        splashscreen = splashscreen
    )
}

/**
 * Minute fields become milliseconds by multiplying with 60000 as a Long, with null treated as
 * zero: durationMinutes 15 gives 900000 ms, and a missing delay gives 0. ltoTag is asserted
 * non-null, so every LTO converter throws when it is absent.
 */
fun CampaignModel.toLtoContext(): LtoContext {
    return LtoContext(
        triggers = this.triggers.orEmpty(),
        spots = this.spots.orEmpty(),
        defaultTag = this.ltoTag!!,
        badgeInfo = this.ltoBadge?.info,
        durationMs = 60000L * (this.durationMinutes ?: 0),
        startsAt = this.startsAt,
        endsAt = this.endsAt,
        delayMs = 60000L * (this.delayMinutes ?: 0),
        activationLimit = this.activationLimit,
        appVersionLimit = this.appVersionLimit,
        finishAt = this.finishAt,
        timezone = this.timezone,
        activationPeriod = this.activationPeriod,
        stopOfferOnPurchase = this.stopOfferOnPurchase,
        stopRewardOfferAfterWatching = this.stopRewardOfferAfterWatching
    )
}

/**
 * Mirrors toCrossPromoCampaign and adds an LtoContext, built only after the promo app check, so an
 * unsupported model never reaches the ltoTag assertion.
 */
fun CampaignModel.toLtoCrossPromoCampaign(): Campaign {
    val promoApp = this.info?.application?.toPromoApp();
    if (promoApp == null) {
        return UnsupportedCampaign(CampaignType.UNSUPPORTED, this.toCampaignInfo())
    }

    return LtoPromoCampaign(
        type = this.type!!,
        info = this.toCampaignInfo(),
        creative = this.toCreativeOrNoUi(),
        promoApp = promoApp,
        ltoContext = this.toLtoContext()
    )
}

/**
 * Link-based counterpart of the LTO promo path, with the same unsupported fallback when
 * promotedLink is null.
 */
fun CampaignModel.toLtoExternalCampaign(): Campaign {
    val promoLink = this.info?.promotedLink;
    if (promoLink == null) {
        return UnsupportedCampaign(CampaignType.UNSUPPORTED, this.toCampaignInfo())
    }

    return LtoPromoCampaign(
        type = this.type!!,
        info = this.toCampaignInfo(),
        creative = this.toCreativeOrNoUi(),
        promoLink = PromoLink(promoLink),
        ltoContext = this.toLtoContext()
    )
}

fun CampaignModel.toLtoInAppCampaign(): Campaign {
    return LtoInAppCampaign(
        type = this.type!!,
        info = this.toCampaignInfo(),
        creative = this.toCreativeOrNoUi(),
        nestedCampaigns = this.nestedCampaigns.orEmpty(),
        ltoContext = this.toLtoContext()
    )
}

fun CampaignModel.toLtoRewardedVideoCampaign(): Campaign {
    return LtoRewardedVideoCampaign(
        type = this.type!!,
        info = this.toCampaignInfo(),
        creative = this.toCreativeOrNoUi(),
        nestedCampaigns = this.nestedCampaigns.orEmpty(),
        ltoContext = this.toLtoContext()
    )
}

fun CampaignModel.toLtoSubscriptionCampaign(): Campaign {
    return LtoSubscriptionCampaign(
        type = this.type!!,
        info = this.toCampaignInfo(),
        creative = this.toCreativeOrNoUi(),
        nestedCampaigns = this.nestedCampaigns.orEmpty(),
        ltoContext = this.toLtoContext()
    )
}

/**
 * Unlike most converters this one does not fall back to NoUiCreative: without a creative the
 * campaign is unsupported.
 */
fun CampaignModel.toNotificationCampaign(): Campaign {
    val creative = this.toCreative()
    if (creative == null) {
        return UnsupportedCampaign(CampaignType.UNSUPPORTED, this.toCampaignInfo())
    }

    return NotificationCampaign(
        type = this.type!!,
        info = this.toCampaignInfo(),
        creative = creative
    )
}

/**
 * Each required field short-circuits to null through an elvis return, so a partially filled
 * application yields no PromoApp at all.
 */
fun PromotedApplication.toPromoApp(): PromoApp? {
    val bundleId = this.bundleId ?: return null
    // Matching is exact and case-sensitive: "adjust" and "appsflyer" map to their enum values,
    // while any other string, such as "Adjust", or a null ends the function with null.
    val mediationModel = when(this.mediationModel) {
        "adjust" -> MediationModel.ADJUST;
        "appsflyer" -> MediationModel.APPSFLYER;
        else -> null
    } ?: return null
    val rawPromoLink = this.rawPromoLink ?: return null

    return PromoApp(bundleId, mediationModel, rawPromoLink)
}

/**
 * Each list of product entries is reduced to a set of product values, so duplicates collapse, and
 * a null list becomes an empty set.
 */
fun CampaignModel.toPurchaseLimits(): PurchaseLimits {
    return PurchaseLimits(
        excludeIfAllPurchased = this.excludeIfAllPurchased?.map { it.product }?.toSet().orEmpty(),
        excludeIfAnyPurchased = this.excludeIfAnyPurchased?.map { it.product }?.toSet().orEmpty(),
        includeIfAllPurchased = this.includeIfAllPurchased?.map { it.product }?.toSet().orEmpty(),
        includeIfAnyPurchased = this.includeIfAnyPurchased?.map { it.product }?.toSet().orEmpty()
    )
}

fun CampaignModel.toRateReviewCampaign(): Campaign {
    val creative = this.toCreative()
    if (creative == null) {
        return UnsupportedCampaign(CampaignType.UNSUPPORTED, this.toCampaignInfo())
    }

    return RateReviewCampaign(
        type = this.type!!,
        info = this.toCampaignInfo(),
        creative = creative
    )
}

/**
 * Referrer entries are reduced to sets of ids the same way, and a null list becomes an empty set.
 */
fun CampaignModel.toReferrerLimits(): ReferrerLimits {
    return ReferrerLimits(
        includeReferrerIds = this.includeReferrerIds?.map { it.id }?.toSet().orEmpty(),
        excludeReferrerIds = this.excludeReferrerIds?.map { it.id }?.toSet().orEmpty()
    )
}

fun CampaignModel.toRewardedVideoCampaign(): Campaign {
    return RewardedVideoCampaign(
        type = this.type!!,
        info = this.toCampaignInfo(),
        creative = this.toCreativeOrNoUi(),
        nestedCampaigns = this.nestedCampaigns.orEmpty()
    )
}

fun CampaignModel.toSubscriptionCampaign(): Campaign {
    return SubscriptionCampaign(
        type = this.type!!,
        info = this.toCampaignInfo(),
        creative = this.toCreativeOrNoUi(),
        nestedCampaigns = this.nestedCampaigns.orEmpty()
    )
}
