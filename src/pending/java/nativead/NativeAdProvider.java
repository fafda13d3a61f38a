package nativead;

import com.yahoo.ads.b_2;
import ads.nativead.NativeAd;

/**
 * Gives access to the native ad that was loaded.
 */
public interface NativeAdProvider extends b_2 {
    /**
     * Only accessor this adds to b_2; it returns the loaded ad.
     */
    NativeAd getNativeAd();
}
