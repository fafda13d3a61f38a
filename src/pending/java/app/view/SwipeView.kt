package app.view

/**
 * Screen contract for scheduling or disabling swipes and opening a daily free artwork.
 */
interface SwipeView : BaseView {
    fun scheduleSwipe()
    fun disableSwipe()
    fun openDailyFreeArtwork(pictureId: Long)
}
