/*
 * Orders PixelEntry objects by their pixel timestamp, oldest first; Long.compare avoids the
 * overflow that subtracting two longs could cause.
 */
package com.obnenor.unicorn.sort;

import com.obnenor.unicorn.data.PixelEntry;

import java.util.Comparator;

public class PixelTimeComparator implements Comparator {
    @Override
    public int compare(Object o1, Object o2) {
        // Raw Comparator, so any argument that is not a PixelEntry throws ClassCastException.
        return compareByTime((PixelEntry) o1, (PixelEntry) o2);
    }

    public int compareByTime(PixelEntry s1, PixelEntry s2) {
        return Long.compare(s1.getPixel().getTime(), s2.getPixel().getTime());
    }
}
