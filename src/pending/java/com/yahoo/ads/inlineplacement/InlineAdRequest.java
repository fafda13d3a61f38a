/*
 * Builds the options for an inline ad request and passes them, with the inline placement
 * controller class, to the base request. buildOptions starts from the given or default options and
 * drops sizes whose height or width is not positive. It then writes the type, the placement id and
 * the sizes, as h/w maps, into the option map. Timeouts and the minimum refresh interval come from
 * Config, with fallback defaults, and a read of the refresh interval raises it to that minimum.
 */
package com.yahoo.ads.inlineplacement;

import com.yahoo.ads.Config;
import com.yahoo.ads.Logger;
import com.yahoo.ads.RequestOptions;
import com.yahoo.ads.YASAds;
import ads.cache.BaseAdRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InlineAdRequest extends BaseAdRequest {
    private static final Logger logger = Logger.getLogger(InlineAdRequest.class);
    private Integer refreshInterval = null;

    public InlineAdRequest(String placementId, RequestOptions requestOptions, List<AdSize> adSizes) {
        super(InlineAdPlacementController.class, buildOptions(requestOptions, placementId, adSizes));
    }

    /**
     * Returns the base options unchanged when the sizes are missing or the id is null. If every
     * size is filtered out, adSizesToMaps returns null and the "adSizes" entry is stored as null.
     */
    static RequestOptions buildOptions(RequestOptions requestOptions, String placementId, List<AdSize> adSizes) {
        if (requestOptions == null) {
            requestOptions = YASAds.getDefaultRequestOptions();
        }

        if (adSizes == null || adSizes.isEmpty()) {
            logger.warning("AdSizes cannot be null or empty");
            return requestOptions;
        }

        if (placementId == null) {
            logger.warning("Placement id cannot be null");
            return requestOptions;
        }

        List<AdSize> errorFilteredSizes = new ArrayList<>();
        for (AdSize adSize : adSizes) {
            if (adSize.height > 0 && adSize.width > 0) {
                errorFilteredSizes.add(adSize);
            } else {
                logger.warning("Ad size dimensions must be greater than zero.  Not using AdSize: " + adSize);
            }
        }

        RequestOptions.Builder optionsBuilder = new RequestOptions.Builder(requestOptions);
        Map<String, Object> options = optionsBuilder.getOptions();

        // Falls back to an empty map so the three entries below can still be written.
        if (options == null) {
            options = new HashMap<>();
        }

        options.put("type", "inline");
        options.put("id", placementId);
        options.put("adSizes", adSizesToMaps(errorFilteredSizes));
        return optionsBuilder.setOptions(options).build();
    }

    private static Map<String, Integer> adSizeToMap(AdSize adSize) {
        if (adSize == null) {
            logger.warning("AdSize cannot be null");
            return null;
        }

        Map<String, Integer> sizeMap = new HashMap<>();
        sizeMap.put("h", adSize.height);
        sizeMap.put("w", adSize.width);
        return sizeMap;
    }

    private static List<Map<String, Integer>> adSizesToMaps(List<AdSize> adSizes) {
        if (adSizes == null || adSizes.isEmpty()) {
            logger.warning("AdSizes array cannot be null or empty");
            return null;
        }

        List<Map<String, Integer>> sizesAsMaps = new ArrayList<>();
        for (AdSize adSize : adSizes) {
            sizesAsMaps.add(adSizeToMap(adSize));
        }

        return sizesAsMaps;
    }

    @Override
    public int getRequestTimeout() {
        return Config.getInt("com.yahoo.ads.inlineplacement", "inlineAdRequestTimeout", 10000);
    }

    @Override
    public long getExpirationTime() {
        int expirationTimeoutMS = Config.getInt("com.yahoo.ads.inlineplacement", "inlineAdExpirationTimeout",
                3600000);

        // With the default of 3600000 ms the ad expires one hour from now; a zero or negative
        // setting yields 0.
        return expirationTimeoutMS > 0 ? System.currentTimeMillis() + expirationTimeoutMS : 0L;
    }

    int getMinRefreshInterval() {
        return Config.getInt("com.yahoo.ads.inlineplacement", "minInlineRefreshInterval",
                20000);
    }

    public Integer getRefreshInterval() {
        if (hasRefreshInterval()) {
            // Raises small values to the floor: 5000 with the default minimum of 20000 returns
            // 20000.
            return Math.max(refreshInterval.intValue(), getMinRefreshInterval());
        }
        // Here the field is null or not positive, and that value is returned as it is.
        return refreshInterval;
    }

    public boolean hasRefreshInterval() {
        // Reads the field once so the null check and the positive check see the same value.
        Integer refreshInterval = this.refreshInterval;
        return refreshInterval != null && refreshInterval.intValue() > 0;
    }

}
