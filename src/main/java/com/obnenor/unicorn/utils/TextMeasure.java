/*
 * Measures drawn text and decides whether a color counts as light.
 */
package com.obnenor.unicorn.utils;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;

public class TextMeasure {

    public static Point measureTextBounds(String content, Paint paint) {
        Rect bounds = new Rect();
        paint.getTextBounds(content, 0, content.length(), bounds);
        // Adding the bounds' left and bottom offsets to their width and height gives the extent
        // measured from the drawing origin.
        int width = bounds.left + bounds.width();
        int height = bounds.bottom + bounds.height();
        return new Point(width, height);
    }

    public static boolean isLightColor(int color) {
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        int average = (red + green + blue) / 3;
        // The threshold is 230.4, so the channel average must reach 231: white (255) is light,
        // while an average of 230 is not.
        return average > 256 * 0.9;
    }
}
