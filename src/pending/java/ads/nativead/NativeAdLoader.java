package ads.nativead;

import android.annotation.SuppressLint;

import com.yahoo.ads.d_2;
import com.yahoo.ads.g_2;
import com.yahoo.ads.k_2;
import com.yahoo.ads.m_2;
import com.yahoo.ads.w_2;

import org.json.JSONException;
import org.json.JSONObject;

/** Processes a Native Ad Package (VNAP) and loads the native ad */
@SuppressLint("DefaultLocale")
public class NativeAdLoader {
    private static final String TAG = "cf.w";

    private NativeAd2 nativeAd;

    /** Verifies {@code contextAd} holds a usable native ad package (version, revision, adInfo and components). 
     */
    public static boolean isValid(d_2 contextAd) {
        if (contextAd == null || contextAd.a() == null) {
            return false;
        }

        String adContent = contextAd.a();

        try {
            JSONObject jsonObject = new JSONObject(adContent);
            int ver = jsonObject.getInt("ver");

            if (ver < 1) {
                return false;
            }

            int rev = jsonObject.getInt("rev");

            // rev is checked only for version 1. Later versions still need an integer rev, but any
            // value passes.
            if (ver == 1) {
                if (rev < 0) {
                    return false;
                }
            }

            // getJSONObject throws when the key is absent or not an object, so both missing cases
            // end in the catch.
            JSONObject adInfo = jsonObject.getJSONObject("adInfo");
            JSONObject components = jsonObject.getJSONObject("components");
            return (adInfo != null) && (components != null);
        } catch (Exception ex) {

            // A missing key, a wrong type or unparseable content all make the package invalid
            // instead of throwing.
            return false;
        }
    }
    

    /** Returns the native ad loaded from the VNAP */
    public NativeAd2 getNativeAd() {
        return nativeAd;
    }

    /**
     * Creates a native ad component from the loaded content
     *
     * @param context   value passed on to the component creation
     * @param contextAd content to be loaded containing the VNAP
     * @return the error if one occurred, otherwise null
     */
    public w_2 load(g_2 context, d_2 contextAd) {
        if (contextAd == null || contextAd.a() == null) {
            return new w_2(TAG,
                    "Ad content was null.",
                    -1);
        }

        try {
            final JSONObject jsonObject = new JSONObject(contextAd.a());
            k_2 component = m_2.a("yahoo/nativeAd-v1",
                    null,
                    jsonObject,
                    context);

            if (component == null) {
                return new w_2(TAG,
                        "Error creating YahooNativeAd from VNAPS response.",
                        -1);

            }

            // nativeAd is assigned only on this path, so a failed load keeps any earlier ad. The
            // wrong component type returns -2; every other failure returns -1.
            if (component instanceof NativeAd2) {
                this.nativeAd = (NativeAd2) component;
                return null;
            } else {
                return new w_2(TAG,
                        "Expected Yahoo Native Ad Component for type yahoo/nativeAd",
                        -2);
            }

        } catch (JSONException ex) {
            // Only JSONException is turned into an error result here; other exception types are
            // not caught.
            return new w_2(TAG,
                    "Error Parsing Yahoo Native Ad Response",
                    -1);
        }
    }
}
