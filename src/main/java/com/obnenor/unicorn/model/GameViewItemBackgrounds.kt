/*
 * Holds the available and standard bitmap backgrounds for a game view item.
 */
package com.obnenor.unicorn.model

import android.graphics.drawable.BitmapDrawable

data class GameViewItemBackgrounds(val availableBg: BitmapDrawable, val standardBg: BitmapDrawable)
