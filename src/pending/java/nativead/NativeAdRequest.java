/*
 * Builds an ad request for a native placement. The constructor merges the native type, placement
 * id and requested native types into the request options before passing them with NativeAdapter to
 * BaseAdRequest. The overrides read the timeout and expiration from the native placement's
 * settings, with defaults.
 */
package nativead;

import com.yahoo.ads.YASAds;
import com.yahoo.ads.b0_2;
import com.yahoo.ads.h0_2;
import com.yahoo.ads.n_2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import ads.cache.BaseAdRequest;

/**
 * Ad request for a native placement.
 */
public class NativeAdRequest extends BaseAdRequest {
    private final static b0_2 log = b0_2.f(NativeAdRequest.class);

    public boolean ready = false;

    public NativeAdRequest(String placementId, h0_2 requestOptions, String[] nativeTypes) {
        super(NativeAdapter.class, buildRequestOptions(requestOptions, placementId, nativeTypes));
    }

    /**
     * A null requestOptions is first replaced by YASAds.y(). On null nativeTypes or placementId,
     * the options are logged and returned without native fields.
     */
    static h0_2 buildRequestOptions(h0_2 requestOptions, String placementId, String[] nativeTypes) {
        // add native request options
        if (requestOptions == null) {
            requestOptions = YASAds.y();
        }

        if (nativeTypes == null) {
            log.p("Requested native adTypes cannot be null");
            return requestOptions;
        }

        if (placementId == null) {
            log.p("Placement id cannot be null");
            return requestOptions;
        }

        h0_2.b_2 builder = new h0_2.b_2(requestOptions);
        Map<String, Object> options = builder.d();
        if (options == null) {
            options = new HashMap<>();
        }

        options.put("type", "native");
        options.put("id", placementId);
        // Copied into an ArrayList so the options don't stay backed by the caller's array.
        options.put("nativeTypes", new ArrayList<>(Arrays.asList(nativeTypes)));

        return builder.f(options).a();
    }

    @Override
    public int getRequestTimeout() {
        return n_2.d("com.yahoo.ads.nativeplacement", "nativeAdRequestTimeout", 30000);
    }

    @Override
    public long getExpirationTime() {
        int expirationTimeout = n_2.d("com.yahoo.ads.nativeplacement","nativeAdExpirationTimeout",3600000); //1 hr
        // A non-positive configured timeout yields 0. Otherwise, the default 3600000 ms gives now
        // plus one hour.
        return (expirationTimeout > 0) ? System.currentTimeMillis() + expirationTimeout : 0;
    }

}
