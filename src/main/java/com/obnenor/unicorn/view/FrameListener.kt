/*
 * Receives each frame the player shows, and null when it resets.
 */
package com.obnenor.unicorn.view

import android.graphics.drawable.BitmapDrawable

interface FrameListener {
    fun onNewFrame(bitmapDrawable: BitmapDrawable?)
}
