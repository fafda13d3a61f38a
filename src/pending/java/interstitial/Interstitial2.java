package interstitial;

import android.content.Context;

import com.yahoo.ads.w_2;

import java.util.Map;

/**
 * Interstitial Ad interface
 *
 * {@link Listener} allows user to override ad callback methods
 */
public interface Interstitial2 extends com.yahoo.ads.b_2 {

    /**
     * Loads an ad.
     */
    public void load();

    /**
     * Set interstitial listener.
     *
     * @param listener Listener object that implements the interstitial callback methods.
     */
    public void setListener(Listener listener);

    /**
     * Clean up the ad, and release the held resources.
     */
    public void release();

    /**
     * Renders the ad full screen UI. This should only be called when the ad is fully loaded.
     *
     * @param context application context.
     */
    public void show(Context context);

    /**
     * Listeners for interstitial object.
     */
    public interface Listener {
        /**
         * Fired when the ad has been fully loaded.
         */
        public void onAdLoaded();

        /**
         * Fired when the ad load failed.
         *
         * @param errorInfo    error information about the error.
         */
        public void onAdError(w_2 errorInfo);

        /**
         * Fired when the ad UI is fully rendered on the screen.
         */
        public void onAdShown();

        /**
         * Fired when an event associated with the ad is triggered.
         *
         * @param name the name of the event.
         * @param source the source of the event.
         * @param args optional additional arguments.
         */
        public void onEvent(String name, String source, Map<String, Object> args);

        /**
         * Fired when an ad has navigated the user out of the application.
         */
        public void onAdLeftApplication();

        /**
         * Fired when an ad is closed/dismissed.
         */
        public void onClosed();
    }
}
