/*
 * Backs the tweak screen: every property reads and writes straight through to a preference in
 * AppPreferences, so the presenter itself holds no state. showMediationDebug forwards to the
 * Advertizer, and subscribe pushes a fixed version to the view.
 */
package com.obnenor.unicorn.tweak

import com.obnenor.advertizer.Advertizer
import com.obnenor.unicorn.utils.AppPreferences
import app.coloring.BasePresenter

class TweakPresenter(
        private val advertizer: Advertizer,
        private val rxPreferences: AppPreferences
) : BasePresenter<TweakView>(){

    fun showMediationDebug(){
        advertizer.showMediationDebug()
    }

    /**
     * Each getter reads the current stored value on every access, and each setter writes it back
     * immediately.
     */
    var skipInter : Boolean
        get() = rxPreferences.tweaks.skipInter.get()
        set(state) = rxPreferences.tweaks.skipInter.set(state)
    var skipRewardedVideo : Boolean
        get() = rxPreferences.tweaks.skipRewardedVideo.get()
        set(state) = rxPreferences.tweaks.skipRewardedVideo.set(state)

    var showDrawAllBtn : Boolean
        get() = rxPreferences.tweaks.showDrawAllButton.get()
        set(state) = rxPreferences.tweaks.showDrawAllButton.set(state)

    var fakePurchase : Boolean
        get() = rxPreferences.tweaks.fakePurchase.get()
        set(state) = rxPreferences.tweaks.fakePurchase.set(state)

    var stageContent : Boolean
        get() = rxPreferences.tweaks.stageContent.get()
        set(state) = rxPreferences.tweaks.stageContent.set(state)
    var stageGandalf : Boolean
        get() = rxPreferences.tweaks.stageGandalf.get()
        set(state) = rxPreferences.tweaks.stageGandalf.set(state)

    var bombsCredit : Int
        get() = rxPreferences.bombsCredit.get()
        set(count) = rxPreferences.bombsCredit.set(count)
    /**
     * Backed by the bucketCount preference, not by a separate credit key.
     */
    var bucketCredit : Int
        get() = rxPreferences.bucketCount.get()
        set(count) = rxPreferences.bucketCount.set(count)

    override fun subscribe() {
        // The version name and code are literals here, not values read at runtime.
        view.setAppVersion("3.2.0.0", 1773)
    }
}
