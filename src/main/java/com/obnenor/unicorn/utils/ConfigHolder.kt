/*
 * Exposes remote feature settings from a GandalfManager feature store as typed, read-only
 * properties. The store is obtained lazily on the first read of gandalfPrefs and reused after
 * that, and as a singleton the holder keeps that one instance for the whole graph. Plain flags and
 * numbers go through generic delegates, each bound to one ConfigKey. Structured values such as
 * banner position, booster settings, enabled games and end-game prize use dedicated delegate
 * classes that take no key argument.
 */
package com.obnenor.unicorn.utils

import app.gandalf.core.GandalfManager
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class ConfigHolder @Inject constructor(private val gandalf: GandalfManager) {

    /**
     * Each constant keeps its remote key string in key, and that string can differ from the
     * constant's name: SHOW_SQUID_BANNER holds "show_squid_promo_card". Renaming a constant
     * therefore leaves its key unchanged.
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

    /**
     * A getter with no backing field, so it may be declared before lazyPrefs without reading an
     * uninitialized value.
     */
    val gandalfPrefs
        get() = lazyPrefs.value
    /**
     * Kotlin's lazy is synchronized by default, so concurrent first reads call getFeatureStore
     * only once.
     */
    private val lazyPrefs = lazy { gandalf.getFeatureStore() }

    /**
     * Each delegate is created once, together with the holder, and holds its ConfigKey; the
     * Boolean, Int or Long result type comes from the delegate class.
     */
    val isBucketNewLogic by BooleanSettingDelegate(ConfigKey.BUCKET_NEW_LOGIC)
    val showBanner by BooleanSettingDelegate(ConfigKey.SHOW_BANNER)
    val showBatiqPromoCard by BooleanSettingDelegate(ConfigKey.SHOW_BATIQ_PROMO)
    val showNzillaPromoCard by BooleanSettingDelegate(ConfigKey.SHOW_NAMBERZILLA_PROMO)
    val showCatrisPromoCard by BooleanSettingDelegate(ConfigKey.SHOW_CATRIS_PROMO)
    val showLowpolyPromoCard by BooleanSettingDelegate(ConfigKey.SHOW_LOWPOLY_PROMO)
    val showWallpapersPromoCard by BooleanSettingDelegate(ConfigKey.SHOW_WALLPAPERS_PROMO)
    val showPremiumCollection by BooleanSettingDelegate(ConfigKey.SHOW_PREMIUM_COLLECTION)
    val showSelfiePromoCard by BooleanSettingDelegate(ConfigKey.SHOW_SELFIE_PROMO)
    val showPremiumBanner by BooleanSettingDelegate(ConfigKey.SHOW_PREMIUM_BANNER)
    val showSquidPromoCard by BooleanSettingDelegate(ConfigKey.SHOW_SQUID_BANNER)
    val showUnicorn2PromoCard by BooleanSettingDelegate(ConfigKey.SHOW_UNICORN2_PROMO)

    val bombRadius by IntSettingDelegate(ConfigKey.BOMB_RADIUS)
    val badgeNewTTL by IntSettingDelegate(ConfigKey.BADGE_NEW_TTL)

    /**
     * Read from the keys "default_bucket_on_start" and "default_bomb_on_start".
     */
    val bucketsOnStat by IntSettingDelegate(ConfigKey.DEFAULT_BUCKETS_ON_START)
    val bombsOnStat by IntSettingDelegate(ConfigKey.DEFAULT_BOMB_ON_START)

    val dailyArts by LongSettingDelegate(ConfigKey.DAILY_ARTS)

    val bannerPosition by BannerPositionDelegate()

    val boosterAnimationConfig by BoosterAnimationConfigDelegate()

    val qteConfig by BoostersConfigDelegate()

    val nextPicsOnCompleteScreen by NextPicsConfigDelegate()

    val finishNow by FinishNowConfigProperty()

    val enabledGames by EnabledGamesDelegate()

    val endGamePrize by EndGamePrizeProperty()

}
