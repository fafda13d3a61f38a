/*
 * Presenter that only forwards chooser events to the analytics tracker: the popup is tracked on
 * attach, then the camera or photo choice.
 */
package com.obnenor.unicorn.create_chooser

import analytics.AnalyticsTracker

import app.coloring.BasePresenter

import javax.inject.Inject

class CreateChooserPresenter @Inject constructor(private val analyticsCombiner: AnalyticsTracker) : BasePresenter<CreateChooserView>() {

    fun onSelfieSelected() {
        analyticsCombiner.trackSelfieAddCamera()
    }

    override fun attachView(view: CreateChooserView) {
        // Base attach runs first, and the popup is then tracked once for each view attach.
        super.attachView(view)
        analyticsCombiner.trackSelfieAddPopup()
    }

    fun onImportSelected() {
        analyticsCombiner.trackSelfieAddPhoto()
    }

}
