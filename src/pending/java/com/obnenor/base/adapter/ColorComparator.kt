package com.obnenor.base.adapter

import com.obnenor.base.model.ColorModel.ColorItem

class ColorComparator : Comparator<ColorItem> {
    override fun compare(o1: ColorItem, o2: ColorItem): Int {
        // Ascending by color code. Equal codes compare as 0.
        return compareValues(o1.getColorCode(), o2.getColorCode())
    }
}
