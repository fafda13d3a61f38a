/*
 * Passes the VAST cache state to the JS engine, inserting parameters into the script text
 * unchanged.
 */
package mraid.preload

import script.JsEngine

class VastCacheStateUpdater(
    private val jsEngine: JsEngine
) : ConfigStore {

    override suspend fun updateVastCacheState(parameters: String) {
        jsEngine.evaluate("HYPRRequestParameterManager.updateVastCacheState($parameters);")
    }

}
