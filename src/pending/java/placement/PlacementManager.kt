/*
 * Keeps the set of placements, builds and updates it from a JSON array, and connects ad events
 * between the JavaScript engine and placement listeners. At construction it registers itself with
 * the engine as HYPRPlacementListener, and the script calls the onAd* methods. Each of those
 * launches in this scope, looks up the placement by name and notifies its listener. Ad loads first
 * run an inventory query and pass the result to the script.
 */
package placement

import android.annotation.SuppressLint
import com.draratix.android.sdk.annotation.RetainMethodSignature
import com.draratix.android.sdk.placement.Placement
import com.draratix.android.sdk.placement.PlacementType
import com.draratix.android.sdk.utility.DraraTixLog
import ni.CoroutineScope
import ni.MainScope
import ni.launch
import org.json.JSONArray
import org.json.JSONObject
import params.InventoryQuery
import params.ParamSource
import params.ParameterSource
import script.JsEngine
import kotlin.coroutines.CoroutineContext

/**
 *  Handles placement initializations and is the single source of truth for all `Placement` instances.
 */
@SuppressLint("AddJavascriptInterface")
internal class PlacementManager(val jsEngine: JsEngine, val queryParams: ParameterSource) : PlacementController, CoroutineScope {

    /**
     * Backs coroutineContext, so every launch in this class runs in this scope.
     */
    private val scope = MainScope()

    /**
     * Tracks the placements known to the SDK; [getPlacement] looks them up by name.
     */
    override val placements: MutableSet<PlacementImpl> = mutableSetOf()

    init {
        // Registered during construction, before any load can be sent to the script.
        jsEngine.addJavascriptInterface(this, "HYPRPlacementListener")
    }

    override suspend fun loadPlacements(
        placementsJsonString: String,
        placementDelegator: PlacementImpl.PlacementDelegate
    ) {
        // Both parse errors and an unknown type throw before merging starts, so a failed load
        // changes no placement.
        val placementArray = JSONArray(placementsJsonString)

        val newPlacements = mutableListOf<PlacementImpl>()
        for (i in 0 until placementArray.length()) {
            val placementObj = placementArray.get(i).toString()
            val placementFromJson = JSONObject(placementObj)
            val id: Long = placementFromJson.optLong("id")
            val type: String = placementFromJson.optString("type")
            val name: String = placementFromJson.optString("name")

            // Matches enum names ignoring case, so "invalid" maps to INVALID.
            val correctPlacementType = PlacementType.values().find { it.name.equals(type, true) }
            if (correctPlacementType != null) {
                newPlacements.add(PlacementImpl(placementDelegator, id, correctPlacementType, name))
            } else {
                throw IllegalArgumentException("Invalid PlacementImpl Type.")
            }
        }


        // Merges by name. An existing instance keeps its identity and listener and only takes the
        // new type and delegate, so a placement that getPlacement returned earlier as INVALID
        // becomes usable. PlacementImpl does not override equals, so toSet removes no duplicate
        // names. With the same name twice in the JSON, the first entry is added and the second
        // updates it.
        newPlacements.toSet().forEach { placementFromMarket ->
            val existingPlacement: PlacementImpl? =
                placements.firstOrNull { it.name == placementFromMarket.name }
            if (existingPlacement != null) {
                existingPlacement.type = placementFromMarket.type
                existingPlacement.delegate = placementDelegator
            } else {
                placements.add(placementFromMarket)
            }
        }
    }

    /**
     * Never fails for an unknown name. It returns an INVALID placement with a no-op delegate, so
     * loading or showing it reports failure to its listener.
     */
    override fun getPlacement(placementName: String): Placement {
        var placement: PlacementImpl? = placements.find { placementName == it.name }
        if (placement == null) {
            placement =
                PlacementImpl(NoOpPlacementDelegate(), 0L, PlacementType.INVALID, placementName)
            // Kept in the set so that a later loadPlacements can update its type from INVALID.
            placements.add(placement)
        }
        return placement
    }

    override fun loadAd(placementName: String) {
        launch {
            // The query runs inside the launched coroutine, and its result's string form becomes
            // the second argument of the script call. quote turns the name into an escaped string
            // literal.
            val query = InventoryQuery(queryParams, ParamSource("inventoryCheck"))
            val available = query.query()
            val result = available.toString()
            jsEngine.execute("HYPRPlacementController.loadAd(${JSONObject.quote(placementName)}, $result)")
        }
    }

    /**
     * A null result reads as no ad available; the cast throws if the script returns any other non-Boolean.
     */
    override fun isAdAvailable(placementName: String): Boolean =
        jsEngine.evaluate("HYPRPlacementController.isAdAvailable(${JSONObject.quote(placementName)})") as Boolean? ?: false

    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext

    @RetainMethodSignature
    override fun onAdCleared(placementName: String) {
        launch {
            DraraTixLog.d("onAdCleared - $placementName")
            // Logs only; the lookup's one effect is to register an INVALID placement if the name
            // is not known yet.
            getPlacement(placementName)
        }
    }


    @RetainMethodSignature
    override fun onAdExpired(placementName: String) {
        launch {
            DraraTixLog.d("onAdExpired - $placementName")
            // The cast holds because every placement in the set, and every new one getPlacement
            // makes, is a PlacementImpl.
            val placement = getPlacement(placementName) as PlacementImpl
            placement.listener?.onAdExpired(placement)
        }
    }

    @RetainMethodSignature
    override fun onLoadAdFailure(placementName: String, error: String) {
        launch {
            DraraTixLog.d("onLoadAdFailure - $error")
            val placement = getPlacement(placementName) as PlacementImpl
            placement.listener?.onAdNotAvailable(placement)
        }
    }

    @RetainMethodSignature
    override fun onLoadAdSuccess(placementName: String, success: Boolean) {
        launch {
            val placement = getPlacement(placementName) as PlacementImpl
            // A false success value gives the same onAdNotAvailable callback as onLoadAdFailure.
            if (success) {
                placement.listener?.onAdAvailable(placement)
            } else {
                placement.listener?.onAdNotAvailable(placement)
            }
        }
    }
}
