package mraid.preload

import script.JsEngine

/**
 * Creates a [VastCacheStateUpdater] that passes the VAST cache state to the JS Engine
 */
fun createRequestParameterManager(jsEngine: JsEngine): VastCacheStateUpdater = VastCacheStateUpdater(jsEngine)
