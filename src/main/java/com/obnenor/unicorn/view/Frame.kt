/*
 * A playable frame: a nullable drawable plus its own extra delay, 120 ms by default.
 */
package com.obnenor.unicorn.view

import android.graphics.drawable.Drawable

abstract class Frame constructor(val customDelay: FrameDelay = FrameDelay()) {

    abstract fun getDrawable(): Drawable?

}
