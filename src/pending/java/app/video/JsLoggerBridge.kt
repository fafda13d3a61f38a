/*
 * Routes script console output to native logs. Construction binds this object into the engine as
 * HYPRLogger. installConsole must run afterwards, because its script reads that binding to build a
 * console whose warn, log, error and debug call the matching methods here. Each method logs under
 * a single tag.
 */
package app.video

import com.draratix.android.sdk.annotation.RetainMethodSignature
import com.draratix.android.sdk.utility.DraraTixLog
import script.JsEngine

internal class JsLoggerBridge(private val jsEngine: JsEngine) : FileCache {
    init {
        jsEngine.bindObject(this, "HYPRLogger")
    }

    override suspend fun installConsole() {
        jsEngine.evaluate(
            """const Logger = {
  warn: HYPRLogger.warn,
  log: HYPRLogger.log,
  error: HYPRLogger.error,
  debug: HYPRLogger.debug
};
const console = Object.create(Logger);"""
        )
    }

    @RetainMethodSignature
    fun debug(message: String) {
        // Uses the long-message logger, unlike the other three levels.
        DraraTixLog.longDebugLog("DraraTixCore", message)
    }

    @RetainMethodSignature
    fun error(message: String) {
        DraraTixLog.e("DraraTixCore", message)
    }

    @RetainMethodSignature
    fun log(message: String) {
        DraraTixLog.i("DraraTixCore", message)
    }

    @RetainMethodSignature
    fun warn(message: String) {
        DraraTixLog.w("DraraTixCore", message)
    }
}
