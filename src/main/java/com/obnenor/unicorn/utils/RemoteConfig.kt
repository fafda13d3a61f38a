/*
 * Holds remotely tuned settings, each exposed as a read-only property whose delegate looks up a
 * ConfigKey string in the shared feature store. Delegates receive this RemoteConfig as thisRef and
 * read gandalfConfig through it. The Config*Property delegates query the store on every access, so
 * their values are not cached in fields. ConfigKey lists the string names that the delegates pass
 * to that store.
 */
package com.obnenor.unicorn.utils

import app.gandalf.core.GandalfManager
import javax.inject.Inject
import javax.inject.Singleton

/**
 * A single instance means getFeatureStore() below runs at most once for the object graph.
 */
@Singleton
class RemoteConfig @Inject constructor(private val gandalf: GandalfManager) {

    /**
     * getFeatureStore() runs on the first read of any delegated property below, and later reads reuse
     * that object.
     */
    val gandalfConfig by lazy { gandalf.getFeatureStore() }

    // misc configs
    val enabledGames by AllowedGamesProperty()
    /**
     * dailyArts is the only property that uses ConfigLongProperty, so it keeps the full Long
     * range.
     */
    val dailyArts by ConfigLongProperty(ConfigKey.DAILY_ARTS)
    val isBucketNewLogic by ConfigBooleanProperty(ConfigKey.BUCKET_NEW_LOGIC)
    val badgeNewTTL by ConfigIntProperty(ConfigKey.BADGE_NEW_TTL)
    val endGamePrize by EndGamePrizeDelegate()

    /**
     * Start counts go through ConfigIntProperty, so remote Longs outside Int range wrap when
     * narrowed.
     */
    val bucketsOnStat by ConfigIntProperty(ConfigKey.DEFAULT_BUCKETS_ON_START)
    val bombsOnStat by ConfigIntProperty(ConfigKey.DEFAULT_BOMB_ON_START)

    // ads configs
    val showBanner by ConfigBooleanProperty(ConfigKey.SHOW_BANNER)
    /**
     * Yields a Configurator banner constant and falls back to top for anything but bottom.
     */
    val bannerPosition by BannerPositionProperty()
    val nextPicsOnCompleteScreen by NewPicsConfigDelegate()

    val showLowpolyPromoCard by ConfigBooleanProperty(ConfigKey.SHOW_LOWPOLY_PROMO)
    val showBatiqPromoCard by ConfigBooleanProperty(ConfigKey.SHOW_BATIQ_PROMO)
    val showSelfiePromoCard by ConfigBooleanProperty(ConfigKey.SHOW_SELFIE_PROMO)
    val showWallpapersPromoCard by ConfigBooleanProperty(ConfigKey.SHOW_WALLPAPERS_PROMO)
    val showNzillaPromoCard by ConfigBooleanProperty(ConfigKey.SHOW_NAMBERZILLA_PROMO)
    val showCatrisPromoCard by ConfigBooleanProperty(ConfigKey.SHOW_CATRIS_PROMO)
    /**
     * This property reads the key SHOW_SQUID_BANNER, whose string is show_squid_promo_card.
     */
    val showSquidPromoCard by ConfigBooleanProperty(ConfigKey.SHOW_SQUID_BANNER)

    val showPremiumCollection by ConfigBooleanProperty(ConfigKey.SHOW_PREMIUM_COLLECTION)
    val showUnicorn2PromoCard by ConfigBooleanProperty(ConfigKey.SHOW_UNICORN2_PROMO)

    val showPremiumBanner by ConfigBooleanProperty(ConfigKey.SHOW_PREMIUM_BANNER)

    // bombs configs
    val bombRadius by ConfigIntProperty(ConfigKey.BOMB_RADIUS)

    val boosterAnimationConfig by BoosterAnimConfigDelegate()

    val qteConfig by QteConfigDelegate()

    val finishNow by FinishNowConfProperty()

    /**
     * Each constant's string is the name looked up in the feature store. Editing a string changes
     * which remote value its properties read, while renaming a constant does not.
     */
    enum class ConfigKey(val key: String) {
        BUCKET_NEW_LOGIC("bucket_new_logic"),
        DAILY_ARTS("daily_arts_number"),
        SHOW_BANNER("show_ads_banner"),
        ENABLED_GAMES("enabled_games"),
        BANNER_POSITION("banner_position"),

        SHOW_BATIQ_PROMO("show_batiq_promo_card"),
        SHOW_NAMBERZILLA_PROMO("show_nzilla_promo_card"),
        SHOW_CATRIS_PROMO("show_catris_promo_card"),
        SHOW_LOWPOLY_PROMO("show_lowpoly_promo_card"),
        SHOW_WALLPAPERS_PROMO("show_wallpapers_promo_card"),
        SHOW_PREMIUM_COLLECTION("show_premium_collection"),
        SHOW_UNICORN2_PROMO("show_unicorn2_promo_card"),

        BOMB_RADIUS("bomb_radius"),

        BOOSTER_ANIM_CONFIG("booster_animation_config"),
        QTE_BOOSTERS_CONFIG("qte_boosters"),
        BADGE_NEW_TTL("badge_new_ttl"),
        NEW_PICS_ON_COMPLETE_SCREEN("next_pics_on_complete_screen"),
        FINISH_NOW_CONFIG("finish_now"),

        SHOW_SELFIE_PROMO("show_selfie_promo_card"),
        SHOW_PREMIUM_BANNER("show_premium_banner"),
        SHOW_SQUID_BANNER("show_squid_promo_card"),

        END_GAME_PRIZE("end_game_prize"),
        DEFAULT_BUCKETS_ON_START("default_bucket_on_start"),
        DEFAULT_BOMB_ON_START("default_bomb_on_start")
    }
}
