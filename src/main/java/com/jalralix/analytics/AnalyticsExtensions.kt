/*
 * Lets an Application set up analytics with Adjust: the caller fills an AdjustConfig, which then
 * starts AnalyticsFacade with a new AdjustAttributionTracker.
 */
package com.jalralix.analytics

import android.app.Application
import com.jalralix.adjust.AdjustAttributionTracker
import com.jalralix.adjust.AdjustConfig

fun Application.initAdjust(initializer: (AdjustConfig) -> Unit) {
    val config = AdjustConfig().apply {
        initializer(this)
    }

    AnalyticsFacade.initialize(
        this,
        AdjustAttributionTracker(),
        config
    )
}
