/*
 * Holds the app's pixel font loaded from assets, with the most recently constructed instance
 * reachable statically; getInstance returns null until one is built.
 */
package com.obnenor.unicorn.utils;

import android.content.Context;
import android.graphics.Typeface;

public class AppFont {

    private static AppFont instance;

    public final Typeface typeface;

    public AppFont(Context context) {
        this.typeface = Typeface.createFromAsset(context.getAssets(), "fonts/PixelMazCor_Regular.ttf");
        instance = this;
    }

    public static AppFont getInstance() {
        return instance;
    }

}
