/*
 * Animation listener where onStart defaults to a no-op and onEnd is required.
 */
package com.obnenor.unicorn.helpers

interface AnimationCallback {

    fun onStart() {}
    fun onEnd()
}
