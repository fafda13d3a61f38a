/*
 * Callback the finish-now dialog invokes when it closes through close, but not when a reward is
 * granted.
 */
package com.obnenor.unicorn.finishnow

interface FinishNowListener {
    fun onFinished()
}
