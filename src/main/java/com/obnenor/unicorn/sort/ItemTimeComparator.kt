/*
 * Sorts PixelHistoryItem values by pixelValue.timestamp.
 */
package com.obnenor.unicorn.sort

import com.obnenor.unicorn.model.PixelHistoryItem
import java.util.Comparator

// Orders items by ascending time.
class ItemTimeComparator : Comparator<PixelHistoryItem> {

    /**
     * For timestamps 5 and 9 the difference is -4, which compares below zero, so the first item
     * sorts first.
     */
    override fun compare(o1: PixelHistoryItem, o2: PixelHistoryItem): Int {
        return (o1.pixelValue.timestamp - o2.pixelValue.timestamp).compareTo(0)
    }
}
