/*
 * Contract for opening a daily free artwork by id and controlling swipe.
 */
package com.obnenor.unicorn.contract

interface DailyArtworkView: BaseView {
    fun openDailyFreeArtwork(drumpId: Long)
    fun disableSwipe()
    fun scheduleSwipe()
}
