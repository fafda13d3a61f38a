/*
 * Static helpers that resize bitmaps and make grey copies of them. Scaling to one side works out
 * the other side from the source's aspect ratio and hands both to scaleTo, which does the actual
 * resampling through a scale matrix.
 */
package com.obnenor.unicorn.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;

public class BitmapTransforms {

    /**
     * Scale factors are target over source per axis, so 200x100 to 100x50 gives 0.5 on both; the
     * false flag turns off bilinear filtering.
     */
    public static Bitmap scaleTo(Bitmap source, int newWidth, int newHeight) {
        int width = source.getWidth();
        int height = source.getHeight();

        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;

        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);

        return Bitmap.createBitmap(source, 0, 0, width, height, matrix, false);
    }

    public static Bitmap scaleToWidth(Bitmap source, int width) {
        // Aspect ratio is kept: 400x300 to width 200 gives scale 0.5 and height 150, with the int
        // cast truncating any fraction.
        float scale = (float) width / source.getWidth();
        return scaleTo(source, width, (int) (source.getHeight() * scale));
    }

    public static Bitmap scaleToHeight(Bitmap source, int height) {
        float scale = (float) height / source.getHeight();
        return scaleTo(source, (int) (source.getWidth() * scale), height);
    }

    /**
     * Returns a fully desaturated copy of the bitmap.
     */
    public static Bitmap toGrayscale(Bitmap bmpOriginal) {
        int width;
        int height;
        height = bmpOriginal.getHeight();
        width = bmpOriginal.getWidth();

        // A blank bitmap of the same size is drawn onto through a saturation-zero color filter, so
        // the source bitmap itself stays untouched.
        Bitmap bmpGrayscale = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
        Canvas c = new Canvas(bmpGrayscale);
        Paint paint = new Paint();
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(0);
        ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
        paint.setColorFilter(f);
        c.drawBitmap(bmpOriginal, 0, 0, paint);
        return bmpGrayscale;
    }

}
