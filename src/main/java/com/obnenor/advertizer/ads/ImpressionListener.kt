package com.obnenor.advertizer.ads

import com.obnenor.advertizer.common.AppAdInfo

/**
 * Receives every paid impression of the ads it is given to.
 */
interface ImpressionListener {
    fun onImpression(info: AppAdInfo)
}
