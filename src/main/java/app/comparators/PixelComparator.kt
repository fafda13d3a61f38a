package app.comparators

import game.pixels.PixelHistoryItem

/**
 * Orders drawn pixels by the time they were drawn, earliest first, so a replay reveals them in
 * the order the player coloured them.
 */
class PixelComparator : Comparator<PixelHistoryItem> {
    override fun compare(o1: PixelHistoryItem, o2: PixelHistoryItem): Int =
        o1.pixel.timestamp.compareTo(o2.pixel.timestamp)
}
