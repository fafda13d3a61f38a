/*
 * Holds app-wide constants; each Urls entry keeps a string that toUri parses into an Android Uri.
 */
package com.obnenor.unicorn;

import android.net.Uri;

public class Const {

    public enum Urls{
        APP_MARKET("market://details?id=com.obnenor.unicorn");

        final String url;

        Urls(String u) {
            url = u;
        }
        public Uri toUri(){
            return Uri.parse(url);
        }
    }
}
