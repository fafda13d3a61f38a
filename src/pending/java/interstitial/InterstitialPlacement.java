package interstitial;

import ads.cache.BaseAdRequest;

import com.yahoo.ads.YASAds;
import com.yahoo.ads.b0_2;
import com.yahoo.ads.h0_2;
import com.yahoo.ads.n_2;

import java.util.HashMap;
import java.util.Map;

/**
 * This class represents one request for an interstitial ad.
 */
public class InterstitialPlacement extends BaseAdRequest {

    private final static b0_2 logger = b0_2.f(InterstitialPlacement.class);

    /**
     * Create a request for an interstitial ad based on properties from a provided Configuration object.
     *
     * @param placementId placement id
     * @param config Ad configuration object. If null, the configuration from YASAds is used.
     */
    public InterstitialPlacement(final String placementId, final h0_2 config) {
        super(InterstitialAd.class, buildRequest(config, placementId));
    }

    /**
     * A null config falls back to the YASAds default; a null placement id only logs and returns
     * that config without the "type" and "id" attributes.
     */
    static h0_2 buildRequest(h0_2 config, String placementId) {
        if (config == null) {
            config = YASAds.y();
        }

        if (placementId == null) {
            logger.p("Placement id cannot be null");
            return config;
        }

        final h0_2.b_2 builder = new h0_2.b_2(config);
        Map<String, Object> attributes = builder.d();

        if (attributes == null) {
            attributes = new HashMap<String, Object>();
        }

        // These overwrite any "type" or "id" already present in the config's attributes.
        attributes.put("type", "interstitial");
        attributes.put("id", placementId);

        return builder.f(attributes).a();
    }

    @Override
    public int getTimeout() {
        return n_2.d("com.yahoo.ads.interstitialplacement",
                "interstitialAdRequestTimeout",
                30000);
    }

    @Override
    public long getExpirationTime() {
        int expirationTimeout = n_2.d("com.yahoo.ads.interstitialplacement",
                "interstitialAdExpirationTimeout", 3600000);

        // The setting is added to the current time in milliseconds, so the default 3600000 expires
        // one hour after this call; zero or a negative setting returns 0 instead of a timestamp.
        return expirationTimeout > 0 ? System.currentTimeMillis() + expirationTimeout : 0;
    }
}
