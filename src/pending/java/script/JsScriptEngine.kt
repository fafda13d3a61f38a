/*
 * Runs JavaScript in a single QuackContext created at construction and reports evaluation failures
 * to registered GameEntry listeners. runScript, evaluateWithResult and loadSharedScript switch to
 * the given dispatcher, while evaluate runs on the caller's thread. All four log a
 * java.lang.Exception and pass its message to listeners instead of throwing it. If creating the
 * context throws an Error, quackContext stays null: scripts never run, the evaluate calls return
 * null and loadSharedScript returns false.
 */
package script

import com.draratix.android.sdk.utility.DraraTixLog
import com.koushikdutta.quack.QuackContext

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

import app.control.AdPlayerState

class JsScriptEngine(
    private val dispatcher: CoroutineDispatcher
) : JsEngine {
    private var quackContext: QuackContext?
    private var host: AdPlayerState? = null

    override val isBusy: Boolean
        get() = false

    init {
        // Only Error is caught. The engine object still exists, but every call that needs a
        // context then finds null.
        quackContext = try {
            QuackContext.create()
        } catch (e: Error) {
            DraraTixLog.e("Error creating context: $e")
            null
        }
    }

    override fun close() {
        quackContext?.close()
    }

    /**
     * On failure, each listener is called in insertion order with onError. It receives the
     * exception's localized message, or the stack trace array's toString() when that message is
     * null.
     */
    private val listeners: MutableList<GameEntry> = mutableListOf()

    override suspend fun runScript(script: String) {
        withContext(dispatcher) {
            DraraTixLog.d("Evaluating $script")
            try {
                quackContext?.evaluate(script)
            }catch(e: java.lang.Exception){
                DraraTixLog.e("Exception  $e")
                listeners.forEach { gameEntry ->
                    gameEntry.onError(e.localizedMessage ?: e.stackTrace.toString())
                }
            }
        }
    }

    override suspend fun evaluateWithResult(script: String) : Any? {
        return withContext(dispatcher) {
            DraraTixLog.d("Evaluating $script")
            try {
                // return@withContext makes the evaluation result, or null after a failure, the
                // value of withContext and so of this method.
                return@withContext quackContext?.evaluate(script)
            } catch (e: java.lang.Exception) {
                DraraTixLog.e("Evaluate $script failed with exception $e", e)
                listeners.forEach { gameEntry ->
                    gameEntry.onError(e.localizedMessage ?: e.stackTrace.toString())
                }
                return@withContext null
            }
        }
    }

    override fun evaluate(script: String): Any? {
        DraraTixLog.d("Evaluating script $script")
        try {
            return quackContext?.evaluate(script)
        }catch(e: java.lang.Exception){
            DraraTixLog.e("Evaluate $script failed with exception $e", e)
            listeners.forEach { gameEntry ->
                gameEntry.onError(e.localizedMessage ?: e.stackTrace.toString())
            }
        }
        return null
    }

    override fun removeListener(listener: GameEntry) {
        listeners.remove(listener)
    }

    override fun addListener(listener: GameEntry) {
        listeners.add(listener)
    }

    /**
     * Returns true only when a context exists and the script evaluated without a
     * java.lang.Exception; the script's value is discarded.
     */
    override suspend fun loadSharedScript(script: String): Boolean {
        return withContext(dispatcher){
            val context = quackContext
            if (context == null) {
                DraraTixLog.e("There was an error creating the JS Interpreter")
                return@withContext false
            }
            try {
                context.evaluate(script)
                true
            }catch(e: java.lang.Exception){
                DraraTixLog.e("Error loading shared code")
                listeners.forEach { gameEntry ->
                    gameEntry.onError(e.localizedMessage ?: e.stackTrace.toString())
                }
                false
            }
        }
    }

    /**
     * Stores obj under name on the context's global object so scripts can reach it. With no
     * context, nothing is bound.
     */
    override fun bindGlobal(obj: Any, name: String) {
        val context = quackContext
        val globalObject = context?.globalObject
        globalObject?.set(name, obj)
    }

    fun setHost(host: AdPlayerState) {
        this.host = host
    }
}
