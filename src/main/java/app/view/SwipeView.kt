/*
 * View contract for scheduling or disabling swipes and opening a picture by id.
 */
package app.view

import com.obnenor.unicorn.contract.BaseView

interface SwipeView : BaseView {
    fun scheduleSwipe()
    fun disableSwipe()
    fun openDailyFreeArtwork(pictureId: Long)
}
