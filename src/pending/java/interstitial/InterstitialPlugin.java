package interstitial;

import json.StringUtils;

import android.content.Context;

import com.yahoo.ads.b0_2;
import com.yahoo.ads.d_2;
import com.yahoo.ads.f0_2;
import com.yahoo.ads.r_2;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The main class for the interstitial plugin.
 */
public class InterstitialPlugin extends f0_2 {

    private static final b0_2 logger = b0_2.f(InterstitialPlugin.class);

    private static final Pattern htmlPattern = Pattern.compile("<HTML", Pattern.CASE_INSENSITIVE);
    private static final Pattern headBodyPattern = Pattern.compile("<HEAD|<BODY", Pattern.CASE_INSENSITIVE);
    //matches for <script >, <img />, <iframe> etc within markup.
    private static final Pattern htmlTagPattern =
            Pattern.compile("<(SCRIPT|IMG|IFRAME|A|DIV|SPAN|P|H[1-6])[ />]", Pattern.CASE_INSENSITIVE);

    /**
     * Constructs the interstitial plugin instance.
     * @param context The Android application context.
     */
    public InterstitialPlugin(Context context) {
        super(context, "com.yahoo.ads.interstitialplacement", "Interstitial Placement");
    }

    /**
     * Registers interstitial ad adapter classes.
     *
     * @return true if successful
     */
    @Override
    protected boolean e() {
        // Both adapters serve InterstitialAd, and each is paired with a detector that tests the ad
        // markup.
        f(InterstitialAd.class, com.yahoo.ads.interstitialvastadapter.a_2.class, new VastDetector());
        f(InterstitialAd.class, com.yahoo.ads.interstitialwebadapter.a_2.class, new HtmlDetector());
        return true;
    }

    @Override
    protected void d() {
        // nothing to clean up
    }

    /* Adm detector for VAST ad */
    static class VastDetector implements r_2 {
        @Override
        public boolean a(d_2 metadata) {
            // Null metadata or empty markup is never taken as VAST.
            if (metadata == null) {
                return false;
            }

            String adm = metadata.a();
            if (StringUtils.isEmpty(adm)) {
                return false;
            }

            // Upper-casing makes the markers case-insensitive. Only first occurrences are
            // compared: "<VAST" must precede "<AD", which must precede "</VAST>". A missing marker
            // gives -1 and fails the check.
            adm = adm.toUpperCase();
            int posVast = adm.indexOf("<VAST");
            int posAd = adm.indexOf("<AD");
            int posEndVast = adm.indexOf("</VAST>");

            return posVast >= 0 && posVast < posAd && posAd < posEndVast;
        }
    }

    /* Adm detector for Interstitial ad */
    static class HtmlDetector implements r_2 {

        @Override
        public boolean a(d_2 metadata) {
            if (metadata == null) {
                return false;
            }

            String adm = metadata.a();
            if (StringUtils.isEmpty(adm)) {
                return false;
            }

            try {
                new JSONObject(adm);
                // if adm is json, it's not html.
                // by returning false here, we'll prevent these adms
                // from going to the html renderer.
                return false;
            } catch (JSONException e) {
                // not json, so now check html
            }

            // first find the 'HEAD' or 'BODY' tags, which are unique to HTML markup
            // this is because the 'HTML' tag doesn't match regularly if we're
            // given HTML fragments.
            Matcher matcher = headBodyPattern.matcher(adm);
            // This is tested before the HTML pattern, so a full document with both <html> and
            // <body> is still accepted.
            if (matcher.find()) {
                return true;
            }

            // just 'HTML' should also match; such adms are
            // routed to the html renderer.
            matcher.usePattern(htmlPattern);
            if (matcher.find()) {
                return true;
            }

            // finally, go for catching other markup tags for fragments.
            matcher.usePattern(htmlTagPattern);
            // A listed tag name must be followed by a space, '/' or '>', so "<p>" and "<img />"
            // match but "<pre>" does not.
            return matcher.find();
        }
    }
}
