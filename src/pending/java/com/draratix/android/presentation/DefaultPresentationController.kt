/*
 * Connects a JavaScript presentation controller running in jsEngine to Android activities and
 * placement listeners. The constructor registers this object as a JS interface, and JS calls the
 * RetainMethodSignature methods. Each of those launches a coroutine in this controller's own
 * scope, which either looks up the placement by name and calls its listener, or builds a state
 * object in ActivityState and starts an activity. Calls from native code back into JS go through
 * jsEngine.evaluate on HYPRPresentationController functions. Each offer viewer launch creates a
 * new event flow, and trampoline callbacks emit into the most recent one; ad state is delegated to
 * adStateTracker.
 */
package com.draratix.android.presentation

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent

import com.draratix.android.internal.ui.orientation.Ad
import com.draratix.android.internal.ui.orientation.JsonStringParser
import com.draratix.android.ad.model.RequiredInfoParser
import com.draratix.android.ad.model.RequiredInformation
import com.draratix.android.ad.model.UiComponentsParser
import com.draratix.android.parameters.ClientErrorController
import com.draratix.android.parameters.PresentationControllerFactory
import com.draratix.android.internal.permission.PlatformData
import com.draratix.android.sdk.activity.ActivityState
import com.draratix.android.sdk.activity.DraraTixNoOffersActivity
import com.draratix.android.sdk.activity.DraraTixOfferViewerActivity
import com.draratix.android.sdk.activity.DraraTixRequiredInformationActivity
import com.draratix.android.sdk.annotation.RetainMethodSignature
import com.draratix.android.sdk.assert_.ThreadAssert
import com.draratix.android.sdk.core.ApplicationModule
import com.draratix.android.sdk.core.DraraTixErrors
import com.draratix.android.sdk.core.js.JsEngine
import com.draratix.android.sdk.placement.Placement
import com.draratix.android.sdk.placement.RewardedPlacementListener
import com.draratix.android.sdk.powersavemode.PowerSaveModeListener
import com.draratix.android.sdk.utility.DraraTixErrorType
import com.draratix.android.sdk.utility.DraraTixLog
import com.draratix.android.sdk.utility.Result
import com.draratix.android.tracking.PresentationEvent

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Presentation controller. Handles communication with the JavaScript presentation controller.
 *
 * @property applicationModule The application module bridge.
 * @property userId unique user id.
 * @property clientErrorController controller for reporting client errors.
 * @property context The SDK's context.
 * @property jsEngine The javascript engine.
 * @property presentationDelegator Delegates presentation JS calls back to activities.
 * @property platformData Platform Data.
 * @property powerSaveModeListener Power save mode listener.
 * @property assert thread assertion utility.
 * @property adStateTracker Tracks ad state.
 */
@SuppressLint("AddJavascriptInterface")
class DefaultPresentationController(
    private val applicationModule: ApplicationModule,
    private val userId: String,
    private val clientErrorController: ClientErrorController,
    private val context: Context,
    private val jsEngine: JsEngine,
    private val presentationDelegator: PresentationDelegator,
    private val platformData: PlatformData,
    private val powerSaveModeListener: PowerSaveModeListener,
    private val assert: ThreadAssert,
    scope: CoroutineScope,
    private val adStateTracker: PresentationStatusHolder
) : PresentationController, PlacementPresenter, PresentationStatusHolder, CoroutineScope {

    /**
     * Replaced on each successful offer viewer launch, so trampoline events reach only the newest
     * viewer state. It stays null until the first launch, and while it is null onTrampolineError
     * and onTrampolineReceived emit nothing. With default MutableSharedFlow settings, values
     * emitted while no collector is subscribed are dropped.
     */
    private var actionChannel: MutableSharedFlow<PresentationEvent>? = null
    /**
     * The name is added to the passed scope's context; coroutineContext returns this combined
     * context, so every bare launch in this class runs in it.
     */
    private val scope = scope + CoroutineName("DefaultPresentationController")

    init {
        // Registration happens at construction, so JS can call the annotated methods of this
        // instance under this name from the moment the object exists.
        jsEngine.addJavascriptInterface(this, "HYPRPresentationListener")
    }

    /**
     * Clears the activity states, marks the ad as dismissed and notifies the presentation controller.
     */
    override suspend fun setActive(clearFormSheets: Boolean) {
        // All three shared activity states are cleared before the dismissed state is recorded and
        // JS is notified; adCanceled clears them the same way.
        ActivityState.offerViewerState = null
        ActivityState.requiredInfoState = null
        ActivityState.noOffersState = null
        setListener(AdState.Dismissed)
        // The Kotlin Boolean is interpolated as the JS literal true or false.
        jsEngine.evaluate("HYPRPresentationController.adDismissed($clearFormSheets);")
    }

    override suspend fun presentPlacement(placement: Placement) {
        val placementName = placement.name
        // The name is quoted and escaped as a JavaScript string literal.
        jsEngine.evaluate("HYPRPresentationController.showFullscreenAd(${JSONObject.quote(placementName)});")
    }

    override suspend fun loadPresentation(jsonParams: String) {
        // jsonParams is inserted unquoted, so the caller must pass text that is a valid JS
        // expression, such as a JSON object.
        val jsCommand = "HYPRPresentationController.requiredInfoPresentationCompletedWithParams(" +
                jsonParams +
                ");"
        jsEngine.evaluate(jsCommand)
    }

    override suspend fun start() {
        jsEngine.evaluate("HYPRPresentationController.requiredInfoPresentationCancelled();")
    }

    override fun setListener(adState: AdState) {
        // getPresentationStatus reads from the same tracker, so JS sees the state set here.
        adStateTracker.setListener(adState)
    }

    override suspend fun stop() {
        jsEngine.evaluate("HYPRPresentationController.adRewarded();")
    }

    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext

    @RetainMethodSignature
    fun adCanceled(placementName: String) {
        // The cast throws inside the coroutine if the delegator returns null or a non-Placement
        // object, and the later steps then do not run. The listener gets false here, while
        // adFinished passes true.
        launch {
            val placement = presentationDelegator.getPlacement(placementName) as Placement
            placement.listener?.onAdClosed(placement, false)
            ActivityState.offerViewerState = null
            ActivityState.requiredInfoState = null
            ActivityState.noOffersState = null
            setListener(AdState.Dismissed)
        }
    }

    @RetainMethodSignature
    fun adDisplayError(placementName: String, errorMsg: String) {
        launch {
            // The same text is logged at debug level and reported, after the listener is told.
            val error = "adDisplayError with error: $errorMsg"
            DraraTixLog.d(error)
            val placement = presentationDelegator.getPlacement(placementName) as Placement
            placement.listener?.onAdDisplayError(
                placement,
                DraraTixErrors.DISPLAY_ERROR
            )
            clientErrorController.reportError(
                DraraTixErrorType.HYPRErrorAdDisplay,
                error,
                2
            )
        }
    }

    @RetainMethodSignature
    fun adFinished(placementName: String) {
        launch {
            val placement = presentationDelegator.getPlacement(placementName) as Placement
            placement.listener?.onAdClosed(placement, true)
        }
    }

    @RetainMethodSignature
    fun adRewarded(placementName: String, rewardText: String, rewardAmount: Int) {
        launch {
            // Only listeners that implement RewardedPlacementListener receive the reward; for any
            // other listener the safe cast yields null and nothing is called.
            val placement = presentationDelegator.getPlacement(placementName) as Placement
            (placement.listener as? RewardedPlacementListener)?.onAdRewarded(
                placement,
                rewardText,
                rewardAmount
            )
        }
    }

    @RetainMethodSignature
    override fun getPresentationStatus(): String {
        // The status string JS receives comes straight from adStateTracker.
        return adStateTracker.getPresentationStatus()
    }

    @RetainMethodSignature
    fun adStarted(placementName: String) {
        launch {
            val placement = presentationDelegator.getPlacement(placementName) as Placement
            placement.listener?.onAdStarted(placement)
        }
    }

    /**
     * Parses the ad JSON. On success it opens a new event flow, publishes the offer viewer state
     * and starts the activity. On failure it calls setActive(false), which clears the states,
     * marks the ad dismissed and tells JS.
     */
    private fun launchOfferViewer(
        adJSONString: String,
        placementName: String,
        presentationDelay: Long,
        params: String,
        omCustomData: String
    ) {
        when (val result = Ad.parse(adJSONString, true, clientErrorController)) {
            is Result.Success -> {
                val intent = Intent(
                    context,
                    DraraTixOfferViewerActivity::class.java
                ).apply {
                    // context is not necessarily an Activity, and Android requires this flag when
                    // starting an activity from a non-Activity context.
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK
                }
                val channel = MutableSharedFlow<PresentationEvent>()
                // The channel is stored before the state is built, so trampoline callbacks already
                // target the channel that this state receives.
                actionChannel = channel
                val ad = result.value
                // The state is assigned before startActivity, so it is already in place when the
                // activity starts.
                ActivityState.offerViewerState = applicationModule.createOfferViewerState(
                    applicationModule,
                    ad,
                    this,
                    omCustomData,
                    placementName,
                    params,
                    channel,
                    PresentationControllerFactory.create(
                        jsEngine,
                        applicationModule.getSessionId(),
                        userId,
                        ad.type
                    ),
                    this
                )
                context.startActivity(intent)
            }
            is Result.Failure -> launch { setActive(false) }
        }
    }

    @RetainMethodSignature
    fun showMraidOffer(
        adJSONString: String,
        uiComponentsString: String,
        placementName: String,
        presentationDelay: Long,
        params: String
    ) {
        launch {
            // uiComponentsString is passed in the omCustomData position. showWebOffer and
            // showSeltanexOffer do the same, while showVastOffer passes its own omCustomData.
            launchOfferViewer(
                adJSONString,
                placementName,
                presentationDelay,
                params,
                uiComponentsString
            )
        }
    }

    /**
     * Process the state for when there is no ad returned. Prepares data then shows the no offers screen.
     */
    @RetainMethodSignature
    fun showNoAd(uiComponentsString: String) {
        launch {
            val intent = Intent(
                context,
                DraraTixNoOffersActivity::class.java
            ).apply {
                // Required because context may not be an Activity, as in launchOfferViewer.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            // The no-offers state is built from the parsed UI components and published before the
            // activity is started.
            ActivityState.noOffersState =
                applicationModule.createNoOffersState(
                    this@DefaultPresentationController,
                    UiComponentsParser.parse(uiComponentsString)
                )

            context.startActivity(intent)
        }
    }

    /**
     * Process the state for when there is required information that needs to be displayed.
     */
    @RetainMethodSignature
    fun showRequiredInfo(requiredInfoString: String, uiComponentsString: String) {
        launch {

            val intent = Intent(
                context,
                DraraTixRequiredInformationActivity::class.java
            ).apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }

            // Only a fully parsed list leads to the required-information screen. Any failure
            // starts no activity and sends JS the same cancellation that start() sends.
            when (val result = handleRequiredInfoResponse(requiredInfoString)) {
                is Result.Success -> {

                    ActivityState.requiredInfoState = applicationModule.createRequiredInfoState(
                        this@DefaultPresentationController,
                        applicationModule.getEnvironment(),
                        platformData,
                        applicationModule.getSdkSettings(),
                        UiComponentsParser.parse(uiComponentsString),
                        result.value
                    )

                    context.startActivity(intent)
                }

                is Result.Failure -> {
                    DraraTixLog.e("Cancelling ad because Required Information is Invalid. ${result.message}")
                    jsEngine.evaluate("HYPRPresentationController.requiredInfoPresentationCancelled();")
                }
            }
        }
    }

    /**
     * Parses the JSON array of required information, stopping at the first entry that fails to parse.
     */
    private fun handleRequiredInfoResponse(requiredInfoString: String?): Result<List<RequiredInformation>> {
        // Null or empty input fails with code 0, and malformed JSON fails with code 1. A failure
        // from an individual entry keeps that entry's own message, code and exception.
        if (requiredInfoString.isNullOrEmpty()) {
            return Result.Failure("No required info to parse.", 0, null)
        }
        return try {
            val jsonArray = JSONArray(requiredInfoString)
            val requiredInfo = ArrayList<RequiredInformation>()
            // All or nothing: for an array of a valid entry followed by an invalid one, the first
            // entry is added and the second returns a failure, so the partial list is discarded.
            for (index in 0 until jsonArray.length()) {
                // Each element is turned back into text before parsing; a JSONObject element
                // becomes its JSON text and a string element stays as its raw value.
                when (val item = RequiredInfoParser.parse(jsonArray.get(index).toString())) {
                    is Result.Success -> requiredInfo.add(item.value)
                    is Result.Failure -> return Result.Failure(item.message, item.errorCode, item.exception)
                }
            }
            Result.Success(requiredInfo)
        } catch (e: JSONException) {
            Result.Failure("Exception parsing required information.", 1, e)
        }
    }

    @RetainMethodSignature
    fun showVastOffer(
        adJSONString: String,
        placementName: String,
        presentationDelay: Long,
        params: String,
        omCustomData: String
    ) {
        launch {
            launchOfferViewer(
                adJSONString,
                placementName,
                presentationDelay,
                params,
                omCustomData
            )
        }
    }

    @RetainMethodSignature
    fun showWebOffer(
        adJSONString: String,
        uiComponentsString: String,
        placementName: String,
        presentationDelay: Long,
        params: String
    ) {
        launch {
            launchOfferViewer(
                adJSONString,
                placementName,
                presentationDelay,
                params,
                uiComponentsString
            )
        }
    }

    @RetainMethodSignature
    fun showSeltanexOffer(
        adJSONString: String,
        uiComponentsString: String,
        placementName: String,
        presentationDelay: Long,
        params: String
    ) {
        launch {
            launchOfferViewer(
                adJSONString,
                placementName,
                presentationDelay,
                params,
                uiComponentsString
            )
        }
    }

    @RetainMethodSignature
    fun onTrampolineError(error: String) {
        launch {
            // The error goes only to the channel from the latest offer viewer launch, or nowhere
            // if there has been none.
            actionChannel?.emit(PresentationEvent.Error(error))
        }
    }

    @RetainMethodSignature
    fun onTrampolineReceived(
        trampoline: String,
        completionUrl: String,
        sdkConfig: String,
        impressions: String
    ) {
        launch {
            // Only the trampoline is parsed before emitting; the completion URL, SDK config and
            // impressions are passed through as raw strings.
            actionChannel?.emit(
                PresentationEvent.TrampolineReceived(
                    JsonStringParser.parse(trampoline),
                    completionUrl,
                    sdkConfig,
                    impressions
                )
            )
        }
    }
}
