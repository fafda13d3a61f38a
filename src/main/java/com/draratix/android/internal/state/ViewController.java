package com.draratix.android.internal.state;

/**
 * This controller is responsible for handling the states of the ad unit.
 */
public interface ViewController {

    /**
     * Shows the state.
     */
    void show();

    /**
     * Sets the load state.
     */
    void setLoadState(LoadState loadState);

    /**
     * Sets the muted state.
     *
     * @param muted Whether muted or not.
     */
    void setMuted(boolean muted);

    /**
     * Closes the view.
     */
    void close();

    /**
     * Sets the clickability.
     */
    void setClickable(boolean clickable);

    /**
     * Sets the interactability.
     */
    void setInteractive(boolean interactive);

    /**
     * Specifies the load state.
     */
    enum LoadState {
        /**
         * Only loaded and timed-out outcomes are modelled; no value exists for a load still in
         * progress.
         */
        LOADED("loaded"),
        TIMED_OUT("timed_out");

        /**
         * Lowercase string form, e.g. timed_out for TIMED_OUT.
         */
        public final String value;

        LoadState(String value) {
            this.value = value;
        }
    }
}
