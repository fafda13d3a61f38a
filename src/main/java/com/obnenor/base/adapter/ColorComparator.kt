/*
 * Orders color statuses by ascending colorCode, giving the adapter its palette order.
 */
package com.obnenor.base.adapter

import game.pixels.ColorStatusTracker.ColorStatus

class ColorComparator : Comparator<ColorStatus> {
    override fun compare(o1: ColorStatus, o2: ColorStatus): Int {
        return compareValues(o1.colorCode, o2.colorCode)
    }
}
