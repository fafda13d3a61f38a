/*
 * Routes events posted from a JavaScript engine to per-placement streams, one for each of four
 * presenter topics. The constructor builds four TopicFlow objects, each pairing a topic string
 * with a parser that turns an id and a JSON string into an event, and then registers the hub
 * itself with the engine under an interface name. Callers get a placement's stream through the
 * four catalog accessors. postUpdate matches the incoming topic against each flow's topic and
 * dispatches the raw data in a coroutine launched on the shared scope. Three of the parsers map
 * JSON keys to typed events and turn every failure into a ParseError instead of throwing.
 */
package events.bus

import banner.BannerEvent
import banner.DismissParser
import banner.ErrorParser
import banner.ExpiredParser
import banner.ImpressionParser
import banner.RewardParser
import banner.SkipParser
import banner.TimeoutParser
import browser.BackParser
import browser.BrowserDismissParser
import browser.BrowserErrorParser
import browser.BrowserViewEvent
import browser.ForwardParser
import browser.LoadParser
import browser.ReloadParser
import com.draratix.android.sdk.annotation.RetainMethodSignature
import com.draratix.android.sdk.utility.DraraTixLog
import fullscreen.ClickParser
import fullscreen.CloseRequestParser
import fullscreen.JsCallParser
import fullscreen.JsInterfaceEvent
import fullscreen.MediaParser
import fullscreen.PhotoSaveParser
import fullscreen.ReadyParser
import fullscreen.ScrollParser
import fullscreen.ShowParser
import fullscreen.ViewParser
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.json.JSONObject
import qi.j_2
import script.JsEngine
import webview.EventMapper
import webview.PresenterEvent

/**
 * CoroutineScope is delegated to the given scope, so the launch in postUpdate starts its
 * coroutines in that same scope.
 */
class PlacementEventHub(jsEngine: JsEngine, scope: CoroutineScope) : PlacementCatalog, CoroutineScope by scope {
    /**
     * Each flow's topic string is also what postUpdate compares the incoming topic with, so a
     * posted topic must equal one of these four strings exactly or the update is only logged.
     */
    private val bannerFlow = TopicFlow("EVENT_TOPIC.BANNER_PRESENTER", AdEventParser, jsEngine, scope)
    /**
     * The web-view topic is parsed by GenericEventParser, which hands the data to EventMapper,
     * while the fullscreen topic below uses WebViewEventParser.
     */
    private val webViewFlow = TopicFlow("EVENT_TOPIC.WEB_VIEW_PRESENTER", GenericEventParser, jsEngine, scope)
    private val browserFlow = TopicFlow("EVENT_TOPIC.DRARATIX_BROWSER_PRESENTER", BrowserEventParser, jsEngine, scope)
    private val fullscreenFlow = TopicFlow("EVENT_TOPIC.FULLSCREEN_AD_PRESENTER", WebViewEventParser, jsEngine, scope)

    init {
        val placementEventHub: PlacementCatalog =  this
        val evenHubInterface: String = "HYPREventBus"
        // Property initialisers run before this init block, so all four flows already exist by the
        // time the engine can call back through the registered interface.
        jsEngine.addInterface(placementEventHub, evenHubInterface)
    }

    /**
     * Each accessor asks its TopicFlow for the stream of one placement name; the four accessors
     * differ only in which flow they use and the event type.
     */
    override fun bannerEvents(placementName: String): j_2<BannerEvent> {
        return bannerFlow.forPlacement(placementName)
    }

    override fun browserEvents(placementName: String): j_2<BrowserViewEvent> {
        return browserFlow.forPlacement(placementName)
    }

    override fun webViewEvents(placementName: String): j_2<PresenterEvent> {
        return webViewFlow.forPlacement(placementName)
    }

    override fun fullscreenEvents(placementName: String): j_2<JsInterfaceEvent> {
        return fullscreenFlow.forPlacement(placementName)
    }

    @RetainMethodSignature
    override fun postUpdate(topic: String, placementName: String, instanceId: String, data: String): Boolean =
        launch {
            DraraTixLog.d("postUpdate for $topic and placement $placementName with data $data")
            // An unknown topic falls through to the log call, and nothing is dispatched for it.
            when (topic) {
                bannerFlow.topic -> bannerFlow.dispatch(placementName, instanceId, data)
                webViewFlow.topic -> webViewFlow.dispatch(placementName, instanceId, data)
                browserFlow.topic -> browserFlow.dispatch(placementName, instanceId, data)
                fullscreenFlow.topic -> fullscreenFlow.dispatch(placementName, instanceId, data)
                else -> DraraTixLog.d("Could not find flow for topic $topic and placement $placementName")
            }
        }.run {
            // Always returns true
            true
        }

    /**
     * Keys are checked in the order written and the first match wins, so a payload carrying both
     * loadAdSuccess and onAdClicked becomes LoadSuccess.
     */
    private object AdEventParser : (String, String) -> AdSessionInfo {

        override fun invoke(id: String, data: String): AdSessionInfo {
            return try {
                val jsonObject = JSONObject(data)
                when {
                    jsonObject.has("loadAdSuccess") -> BannerEvent.LoadSuccess(id)
                    // Needs a nested object holding an error string; if either is missing, the
                    // getter throws and the catch below turns that into a ParseError.
                    jsonObject.has("loadAdFailure") -> BannerEvent.LoadFailure(id, jsonObject.getJSONObject("loadAdFailure").getString("error"))
                    jsonObject.has("onAdClicked") -> BannerEvent.Clicked(id)
                    jsonObject.has("notifyAdClosed") -> BannerEvent.Closed(id)
                    else -> {
                        // A null from one EventParsers call passes control to the next. If every
                        // call yields null, the message is the fixed text followed directly by the
                        // data, so {} gives "No matching events found{}".
                        EventParsers.parseImpression(id, jsonObject, ImpressionParser)
                            ?: EventParsers.parseReward(id, jsonObject, RewardParser)
                            ?: EventParsers.parseTimeout(id, jsonObject, TimeoutParser)
                            ?: EventParsers.parseError(id, jsonObject, ErrorParser)
                            ?: EventParsers.parseExpired(id, jsonObject, ExpiredParser)
                            ?: EventParsers.parseSkip(id, jsonObject, SkipParser)
                            ?: EventParsers.parseDismiss(id, jsonObject, DismissParser)
                            ?: AdSessionInfo.ParseError(id, "No matching events found$data")
                    }
                }
            } catch (e: Exception) {
                // Malformed JSON or a missing required field ends up here, and a null
                // localizedMessage becomes an empty message rather than null.
                AdSessionInfo.ParseError(id, e.localizedMessage ?: "")
            }
        }
    }

    /**
     * Uses the same first-key-wins order and the same error handling as AdEventParser, but with
     * fullscreen event types.
     */
    private object WebViewEventParser : (String, String) -> AdSessionInfo {

        override fun invoke(id: String, data: String): AdSessionInfo {
            return try {
                val jsonObject = JSONObject(data)

                when {
                    jsonObject.has("webViewLoadStarted") -> JsInterfaceEvent.PageLoadStarted(id, jsonObject.getJSONObject("webViewLoadStarted").getString("url"))
                    jsonObject.has("webViewLoadFinished") -> JsInterfaceEvent.PageLoadFinished(id, jsonObject.getJSONObject("webViewLoadFinished").getString("url"))
                    // optInt yields 0 when code is absent, so a missing code doesn't fail the
                    // event, whereas a missing message or url throws.
                    jsonObject.has("webViewError") -> JsInterfaceEvent.PageError(
                        id,
                        jsonObject.getJSONObject("webViewError").getString("message"),
                        jsonObject.getJSONObject("webViewError").optInt("code"),
                        jsonObject.getJSONObject("webViewError").getString("url"),
                    )
                    // All three strings are required; if any is missing, the whole event becomes a
                    // ParseError.
                    jsonObject.has("catalogFrameReload") -> JsInterfaceEvent.FrameReload(
                        id,
                        jsonObject.getJSONObject("catalogFrameReload").getString("url"),
                        jsonObject.getJSONObject("catalogFrameReload").getString("params"),
                        jsonObject.getJSONObject("catalogFrameReload").getString("query")
                    )
                    jsonObject.has("setRecoveryParams") -> JsInterfaceEvent.RecoveryParams(
                        id,
                        jsonObject.getJSONObject("setRecoveryParams").getString("params")
                    )
                    // Both flags must be present, because getBoolean throws on a missing key.
                    jsonObject.has("setClosable") -> JsInterfaceEvent.SetClosable(
                        id,
                        jsonObject.getJSONObject("setClosable").getBoolean("isClosable"),
                        jsonObject.getJSONObject("setClosable").getBoolean("disableDialog")
                    )
                    else -> {
                        // Each generic EventParsers helper is paired here with a fullscreen parser
                        // object, and this order decides which one wins when several keys appear.
                        EventParsers.parseSkip(id, jsonObject, JsCallParser)
                            ?: EventParsers.parseImpression(id, jsonObject, ReadyParser)
                            ?: EventParsers.parseReward(id, jsonObject, CloseRequestParser)
                            ?: EventParsers.parseTimeout(id, jsonObject, ShowParser)
                            ?: EventParsers.parseError(id, jsonObject, MediaParser)
                            ?: EventParsers.parseExpired(id, jsonObject, PhotoSaveParser)
                            ?: EventParsers.parseView(id, jsonObject, ViewParser)
                            ?: EventParsers.parseClick(id, jsonObject, ClickParser)
                            ?: EventParsers.parseDismiss(id, jsonObject, ScrollParser)
                            ?: AdSessionInfo.ParseError(id, "No matching events found$data")
                    }
                }
            } catch (e: Exception) {
                AdSessionInfo.ParseError(id, e.localizedMessage ?: "")
            }
        }
    }

    /**
     * Follows the same pattern for browser events: direct keys first, then the fallback chain, and
     * a ParseError on any failure.
     */
    private object BrowserEventParser : (String, String) -> AdSessionInfo {

        override fun invoke(id: String, data: String) : AdSessionInfo {
            return try {
                val jsonObject = JSONObject(data)

                when {
                    jsonObject.has("closeBrowser") -> BrowserViewEvent.Close(id)
                    jsonObject.has("navigationViewChange") -> BrowserViewEvent.NavigationChange(
                        id,
                        jsonObject.getJSONObject("navigationViewChange").getBoolean("enableBack"),
                        jsonObject.getJSONObject("navigationViewChange").getBoolean("enableForward"),
                        jsonObject.getJSONObject("navigationViewChange").getString("title")
                    )
                    jsonObject.has("openShareSheet") -> BrowserViewEvent.ShareSheet(
                        id,
                        jsonObject.getJSONObject("openShareSheet").getString("data")
                    )
                    jsonObject.has("presentBrowserView") -> BrowserViewEvent.Present(id)
                    // The url is read two levels down, from presentationStateChange.data.url, so a
                    // missing data object throws and becomes a ParseError.
                    jsonObject.has("presentationStateChange") -> BrowserViewEvent.StateChange(
                        id,
                        jsonObject.getJSONObject("presentationStateChange").getString("from"),
                        jsonObject.getJSONObject("presentationStateChange").getString("to"),
                        jsonObject.getJSONObject("presentationStateChange").getJSONObject("data")
                            .getString("url")
                    )
                    else -> {
                        // The fallback order here differs from the other parsers: view, click,
                        // skip, error, expired, then dismiss.
                        EventParsers.parseView(id, jsonObject, BackParser)
                            ?: EventParsers.parseClick(id, jsonObject, ForwardParser)
                            ?: EventParsers.parseSkip(id, jsonObject, ReloadParser)
                            ?: EventParsers.parseError(id, jsonObject, BrowserErrorParser)
                            ?: EventParsers.parseExpired(id, jsonObject, LoadParser)
                            ?: EventParsers.parseDismiss(id, jsonObject, BrowserDismissParser)
                            ?: AdSessionInfo.ParseError(id, "No matching events found$data")
                    }
                }
            } catch (e: Exception) {
                AdSessionInfo.ParseError(id, e.localizedMessage ?: "")
            }
        }
    }

    /**
     * Unlike the other three parsers it has no try/catch, so any exception from EventMapper.map
     * propagates out of invoke to its caller.
     */
    private object GenericEventParser : (String, String) -> PresenterEvent {

        override fun invoke(id: String, data: String): PresenterEvent {
            return EventMapper.map(id, data)
        }
    }
}
