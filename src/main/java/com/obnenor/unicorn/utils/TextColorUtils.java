/*
 * Measures text and tests whether a color is bright, for use when drawing text.
 */
package com.obnenor.unicorn.utils;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;

public class TextColorUtils {

    public static Point measureText(String text, Paint paint) {
        Rect textSize = new Rect();
        paint.getTextBounds(text, 0, text.length(), textSize);
        return new Point(textSize.left + textSize.width(), textSize.bottom + textSize.height());
    }

    public static boolean isLightColor(int color) {
        // The integer mean of RGB must exceed 230.4: (240,240,240) counts as light, (230,230,230)
        // does not.
        return (Color.red(color) + Color.green(color) + Color.blue(color)) / 3 > 0.9 * 256;
    }
}
