package com.obnenor.unicorn.utils;

import android.graphics.Bitmap;

/**
 * FIT scales along the longer side and FILL along the shorter one. A square source takes the
 * second branch: height for FIT, width for FILL.
 */
public class BitmapScaleWrapper {

    public enum ScaleMode {
        FILL,
        FIT
    }

    /**
     * Scales the bitmap by width or by height, depending on its orientation and the scale mode.
     * Returns the source unchanged when the target size is not positive.
     */
    public static Bitmap scaleBitmap(Bitmap source, int targetWidth, int targetHeight, ScaleMode scaleMode) {
        if (targetHeight <= 0 || targetWidth <= 0) {
            return source;
        }
        if(scaleMode == ScaleMode.FIT){
            return source.getWidth() > source.getHeight() ?
                    BitmapUtils.INSTANCE.scaleToWidth(source, targetWidth, null) :
                    BitmapUtils.INSTANCE.scaleToHeight(source, targetHeight, null);
        } else {
            return source.getWidth() > source.getHeight() ? BitmapUtils.INSTANCE.scaleToHeight(source, targetHeight, null) :
                    BitmapUtils.INSTANCE.scaleToWidth(source, targetWidth, null);
        }

    }
}
