/*
 * Wraps Firebase Remote Config: the constructor applies settings and XML defaults, then starts a
 * fetch, and the getters read ad, interstitial and daily art values by the string keys held in
 * Keys.
 */
package com.obnenor.unicorn.utils;

import com.obnenor.unicorn.R;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

public class FirebaseRemoteConfigWrapper {

    public enum Keys {
        /**
         * Constant names differ from the remote keys; lookups use the string passed here.
         */
        DAILY_ARTS("bucket_tool_charges_per_video"),
        SHOW_BANNER("show_ads_banner"),
        SHOW_INTER_ON_START("show_interstitial_on_session_start"),
        SHOW_INTER_ON_ART_PICKED("show_interstitial_on_art_pick"),
        SHOW_INTER_ON_GALLERY_OPENED("show_interstitial_on_gallery_open"),
        INTERSTITIALS_PER_SESSION("interstitials_per_session"),
        INTERSTITIALS_COOLDOWN("interstitial_cooldown"),
        SUBSCRIPTION_GROUP("subscription_group"),
        SHOW_SUBSCRIPTION_PRICE("show_subscription_price"),
        SHOW_VOXEL_ART_PROMO("show_voxel_art_promo_card");

        private final String key;

        Keys(String key) {
            this.key = key;
        }

        public String getKey() {
            return key;
        }
    }

    private final FirebaseRemoteConfig remoteConfig;

    public FirebaseRemoteConfigWrapper(){
        remoteConfig = FirebaseRemoteConfig.a();
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .a(false)
                .a();
        remoteConfig.setConfigSettings(configSettings);

        // Until a fetch result is applied, the getters return these defaults or earlier cached
        // values.
        remoteConfig.setDefaults(R.xml.remote_config_defaults);
        // no cache in developer mode, otherwise one day
        final long cacheExpiration = remoteConfig.c().a().a() ? 0 : 24 * 60 * 60;
        // The fetch runs asynchronously, so getters called right after construction may not see
        // fresh values; the callback acts only when the task's check passes.
        remoteConfig.fetch(cacheExpiration).a(task -> {
            if (task.b()) {
                remoteConfig.b();
                ensureFetched();
            }
        });
    }

    public long getDailyArts(){
        // getLong returns 0 when the key has neither a remote value nor a default value.
        return remoteConfig.getLong(Keys.DAILY_ARTS.getKey());
    }

    public long getInterstitialsPerSession(){
        return remoteConfig.getLong(Keys.INTERSTITIALS_PER_SESSION.getKey());
    }

    public long getInterstitialsCooldown(){
        return remoteConfig.getLong(Keys.INTERSTITIALS_COOLDOWN.getKey());
    }

    public boolean shouldShowBanner(){
        // getBoolean falls back to false for a key with no value.
        return remoteConfig.getBoolean(Keys.SHOW_BANNER.getKey());
    }

    public boolean shouldShowInterOnArtPicked(){
        ensureFetched();
        return remoteConfig.getBoolean(Keys.SHOW_INTER_ON_ART_PICKED.getKey());
    }

    public boolean shouldShowInterOnGalleryOpened(){
        return remoteConfig.getBoolean(Keys.SHOW_INTER_ON_GALLERY_OPENED.getKey());
    }

    private void ensureFetched(){
    }
}
