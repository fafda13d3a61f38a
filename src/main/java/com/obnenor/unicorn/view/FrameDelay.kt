/*
 * Holds a fixed or randomly chosen extra delay in milliseconds.
 */
package com.obnenor.unicorn.view

class FrameDelay {

    constructor() {
        minDelay = 120
        maxDelay = 120
    }

    constructor(delay: Long) {
        minDelay = delay
        maxDelay = delay
    }

    constructor(delayMin: Long, delayMax: Long) {
        minDelay = delayMin
        maxDelay = delayMax
    }

    private val minDelay: Long
    private val maxDelay: Long

    private fun hasRange(): Boolean {
        return minDelay != maxDelay
    }

    fun nextDelay(): Long {
        // Picks from the inclusive range, so 30..90 yields any value from 30 to 90; delayMin above
        // delayMax gives an empty range, and random() then throws.
        return if (hasRange())  (minDelay..maxDelay).random() else minDelay
    }

}
