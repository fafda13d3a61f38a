/*
 * Base for ad wrappers: it holds the current impression id, makes random UUID ids and passes
 * impressions to the given listener.
 */
package com.obnenor.advertizer.ads

import androidx.annotation.CallSuper
import com.obnenor.advertizer.common.AppAdInfo
import java.util.UUID

abstract class BaseAds(private val impressionListener: ImpressionListener) {

    protected var impressionId: String? = null

    protected fun generateImpressionId(): String = UUID.randomUUID().toString()

    protected fun onImpression(adInfo: AppAdInfo) {
        impressionListener.onImpression(adInfo)
    }

    /**
     * Overrides must call super.
     */
    @CallSuper
    open fun release() {}
}
