/*
 * Converts a parsed CampaignModel into the matching Campaign subtype, and every builder shares
 * toCampaignInfo for status, event, placement and limit fields. Kinds that need a payload, such as
 * a banner position, promoted app or link, splash or creative, fall back to an UnsupportedCampaign
 * tagged UNSUPPORTED when it is absent. The other kinds substitute an empty NoUiCreative and an
 * empty nested list. Limited-time variants also attach an LtoContext. Every path that builds a
 * typed campaign dereferences type with !!, so a null type throws instead of mapping.
 */
package com.obnenor.gandalf.utils.device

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

/**
 * A null info and a missing bannerPosition both give UnsupportedCampaign.
 */
internal fun CampaignModel.toBannerCampaign(): Campaign {
    val bannerPosition = info?.bannerPosition ?: return UnsupportedCampaign(CampaignType.UNSUPPORTED, toCampaignInfo())
    return BannerCampaign(type!!, toCampaignInfo(), bannerPosition)
}

/**
 * Null statuses widen to ALL_USERS, so an unset status targets every user. Purchase and referrer
 * lists are rebuilt as sets.
 */
internal fun CampaignModel.toCampaignInfo(): CampaignInfo {
    return CampaignInfo(
        name = name,
        subscriptionStatus = subscriptionStatus ?: CampaignSubscriptionStatus.ALL_USERS,
        inAppStatus = inAppStatus ?: CampaignInAppStatus.ALL_USERS,
        authorizationStatus = authorizationStatus ?: CampaignAuthorizationStatus.ALL_USERS,
        events = events,
        placements = placements,
        impressionLimit = impressionLimit,
        clickLimit = clickLimit,
        purchaseLimits = toPurchaseLimits(),
        referrerLimits = toReferrerLimits()
    )
}

internal fun CampaignModel.toCreative(): Creative? {
    return info?.creative?.let { Creative.createFromModel(it) }
}

/**
 * Unlike toCreative, this never returns null: a missing info or creative becomes a NoUiCreative
 * with an empty map.
 */
internal fun CampaignModel.toCreativeOrEmpty(): Creative {
    return info?.creative?.let { Creative.createFromModel(it) } ?: NoUiCreative(emptyMap())
}

/**
 * Unsupported when info or application is null, or when toPromoApp rejects the application, for
 * example because its mediation model is neither "adjust" nor "appsflyer".
 */
internal fun CampaignModel.toPromoAppCampaign(): Campaign {
    val promoApp = info?.application?.toPromoApp()
        ?: return UnsupportedCampaign(CampaignType.UNSUPPORTED, toCampaignInfo())
    return PromoCampaign(type!!, toCampaignInfo(), toCreativeOrEmpty(), promoApp)
}

internal fun CampaignModel.toPromoLinkCampaign(): Campaign {
    val link = info?.promotedLink
        ?: return UnsupportedCampaign(CampaignType.UNSUPPORTED, toCampaignInfo())
    return PromoCampaign(type!!, toCampaignInfo(), toCreativeOrEmpty(), PromoLink(link))
}

/**
 * No payload is required, so this never yields UnsupportedCampaign.
 */
internal fun CampaignModel.toInAppCampaign(): Campaign {
    return InAppCampaign(type!!, toCampaignInfo(), toCreativeOrEmpty(), nestedCampaigns ?: emptyList())
}

internal fun CampaignModel.toInterstitialCampaign(): Campaign {
    val splash = info?.splash?.let { Splashscreen.createFromModel(it) }
        ?: return UnsupportedCampaign(CampaignType.UNSUPPORTED, toCampaignInfo())
    return InterstitialCampaign(type!!, toCampaignInfo(), splash)
}

/**
 * Minute fields become milliseconds, and null counts as zero: durationMinutes 30 gives 30 * 60_000
 * = 1_800_000 ms. ltoTag must be non-null or this throws.
 */
internal fun CampaignModel.toLtoContext(): LtoContext {
    return LtoContext(
        triggers = triggers ?: emptyList(),
        spots = spots ?: emptyList(),
        tag = ltoTag!!,
        badge = ltoBadge?.info,
        duration = (durationMinutes ?: 0) * 60_000L,
        startTime = startsAt,
        endTime = endsAt,
        delay = (delayMinutes ?: 0) * 60_000L,
        requestsLimit = activationLimit,
        versionLimit = appVersionLimit,
        finishAt = finishAt,
        timezone = timezone,
        cycle = activationPeriod,
        stopOfferOnPurchase = stopOfferOnPurchase,
        stopRewardOfferAfterWatching = stopRewardOfferAfterWatching
    )
}

/**
 * The LtoContext is built only after the application check passes, so a rejected app returns
 * UnsupportedCampaign before the ltoTag check runs.
 */
internal fun CampaignModel.toLtoPromoAppCampaign(): Campaign {
    val promoApp = info?.application?.toPromoApp() ?: return UnsupportedCampaign(CampaignType.UNSUPPORTED, toCampaignInfo())
    return LtoPromoCampaign(type!!, toCampaignInfo(), toCreativeOrEmpty(), promoApp, toLtoContext())
}

internal fun CampaignModel.toLtoPromoLinkCampaign(): Campaign {
    val link = info?.promotedLink ?: return UnsupportedCampaign(CampaignType.UNSUPPORTED, toCampaignInfo())
    return LtoPromoCampaign(type!!, toCampaignInfo(), toCreativeOrEmpty(), PromoLink(link), toLtoContext())
}

internal fun CampaignModel.toLtoInAppCampaign(): Campaign {
    return LtoInAppCampaign(type!!, toCampaignInfo(), toCreativeOrEmpty(), nestedCampaigns ?: emptyList(), toLtoContext())
}

internal fun CampaignModel.toLtoRewardedVideoCampaign(): Campaign {
    return LtoRewardedVideoCampaign(type!!, toCampaignInfo(), toCreativeOrEmpty(), nestedCampaigns ?: emptyList(), toLtoContext())
}

internal fun CampaignModel.toLtoSubscriptionCampaign(): Campaign {
    return LtoSubscriptionCampaign(type!!, toCampaignInfo(), toCreativeOrEmpty(), nestedCampaigns ?: emptyList(), toLtoContext())
}

/**
 * A real creative is required here: a null from toCreative gives UnsupportedCampaign, not an empty
 * NoUiCreative.
 */
internal fun CampaignModel.toNotificationCampaign(): Campaign {
    return toCreative()?.let {
        NotificationCampaign(type!!, toCampaignInfo(), it)
    } ?: UnsupportedCampaign(CampaignType.UNSUPPORTED, toCampaignInfo())
}

/**
 * Each `?: return null` inside the argument list exits the whole function. The result is null when
 * bundleId or rawPromoLink is null, or when the mediation string is not exactly "adjust" or
 * "appsflyer". Matching is case-sensitive, so "Adjust" is rejected.
 */
internal fun PromotedApplication.toPromoApp(): PromoApp? {
    return PromoApp(
        bundleId = bundleId ?: return null,
        mediationModel = when (mediationModel) {
            "adjust" -> MediationModel.ADJUST
            "appsflyer" -> MediationModel.APPSFLYER
            else -> null
        } ?: return null,
        rawPromoLink = rawPromoLink ?: return null
    )
}

/**
 * Each list is reduced to its product values, and toSet removes duplicates. A null list becomes an
 * empty set.
 */
internal fun CampaignModel.toPurchaseLimits(): PurchaseLimits {
    return PurchaseLimits(
        excludeIfAllPurchased = excludeIfAllPurchased?.map { it.product }?.toSet() ?: emptySet(),
        excludeIfAnyPurchased = excludeIfAnyPurchased?.map { it.product }?.toSet() ?: emptySet(),
        includeIfAllPurchased = includeIfAllPurchased?.map { it.product }?.toSet() ?: emptySet(),
        includeIfAnyPurchased = includeIfAnyPurchased?.map { it.product }?.toSet() ?: emptySet()
    )
}

internal fun CampaignModel.toRateReviewCampaign(): Campaign {
    return toCreative()?.let {
        RateReviewCampaign(type!!, toCampaignInfo(), it)
    } ?: UnsupportedCampaign(CampaignType.UNSUPPORTED, toCampaignInfo())
}

internal fun CampaignModel.toReferrerLimits(): ReferrerLimits {
    return ReferrerLimits(
        includeReferrerIds = includeReferrerIds?.map { it.id }?.toSet() ?: emptySet(),
        excludeReferrerIds = excludeReferrerIds?.map { it.id }?.toSet() ?: emptySet()
    )
}

internal fun CampaignModel.toRewardedVideoCampaign(): Campaign {
    return RewardedVideoCampaign(type!!, toCampaignInfo(), toCreativeOrEmpty(), nestedCampaigns ?: emptyList())
}

internal fun CampaignModel.toSubscriptionCampaign(): Campaign {
    return SubscriptionCampaign(type!!, toCampaignInfo(), toCreativeOrEmpty(), nestedCampaigns ?: emptyList())
}
