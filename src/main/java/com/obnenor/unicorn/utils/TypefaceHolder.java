/*
 * Loads the pixel font from assets; getInstance returns the most recently constructed holder, or
 * null before any holder is constructed.
 */
package com.obnenor.unicorn.utils;

import android.content.Context;
import android.graphics.Typeface;

public class TypefaceHolder {

    private static TypefaceHolder instance;

    public final Typeface typeface;

    public TypefaceHolder(Context context){
        typeface = Typeface.createFromAsset(context.getAssets(),"fonts/PixelMazCor_Regular.ttf");
        instance = this;
    }

    public static TypefaceHolder getInstance(){
        return instance;
    }
}
