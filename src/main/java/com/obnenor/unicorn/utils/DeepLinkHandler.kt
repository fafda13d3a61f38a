/*
 * Turns a launch intent into at most one navigation action and reports whether it counted as a
 * deep link. handleIntent logs a recognised notification type, logs any URI that has a host, then
 * picks an action from the URI host or from picture-id or game-code extras, and hands it to the
 * dispatcher. Extras it uses are removed from the intent, so a second call on the same intent does
 * not act on them again.
 */
package com.obnenor.unicorn.utils

import android.content.Intent
import android.os.Bundle
import com.obnenor.unicorn.analytics.AnalyticsTracker
import com.obnenor.unicorn.seasonal.SeasonGameManager
import java.util.Locale
import javax.inject.Inject

class DeepLinkHandler @Inject constructor(
        private val analyticsCombiner: AnalyticsTracker,
        private val deepLinkEventsTransmitter: ActionDispatcher) {

    /**
     * Result of the latest handleIntent call; it is set even when a game-code extra was null and
     * no action was sent.
     */
    var deepLinkHandled = false
        private set

    /**
     * Returns true only for the four fixed notification types or a season name known to
     * SeasonGameManager, compared case-insensitively after trimming.
     */
    private fun processNotification(extras: Bundle?): Boolean {
        var handled = false
        if (extras != null) {
            val notifType = extras.getString("notif_extra_value")?.trim()

            if (notifType != null) {
                if (notifType.equals("daily_art_local", true) ||
                    notifType.equals("last_uncolored_art_local", true) ||
                    notifType.equals("pics_unlocked_local", true) ||
                    notifType.equals("come_back", true) ||
                    SeasonGameManager.isSeasonName(notifType)) {
                    handled = true
                    // The root locale makes the lowercasing independent of the device language, so
                    // "COME_BACK" becomes "come_back".
                    val eventName = notifType.lowercase(Locale.ROOT)
                    analyticsCombiner.trackDeepLink(eventName)
                }
            }
        }
        return handled
    }

    fun handleIntent(intent: Intent?): Boolean {

        deepLinkHandled = false
        if (intent == null) {
            return false
        }
        if (intent.flags and Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY != 0) {
            // Intents relaunched from the recent tasks list are ignored
            return false
        }

        if (processNotification(intent.extras)) {
            deepLinkHandled = true
            intent.removeExtra("notif_extra_value")
        }

        intent.data?.run {
            val host = intent.data?.host

            if (host != null) {
                val uri = StringBuilder("${intent.data?.scheme}://").append("$host/").append(intent.data?.query).toString()
                analyticsCombiner.trackDeeplinkOpen(uri)
            }
        }

        val event = when (intent.data?.host) {
            "open-arts" -> {
                // The ids value is split on commas into strings, so "a,b" gives [a, b]; a missing
                // parameter yields no action.
                val list = intent.data?.getQueryParameter("ids")?.split(",")
                if (list != null) {
                    deepLinkHandled = true
                    DeepLinkAction.MakeVisiblePicByServerId(list)
                } else {
                    null
                }
            }
            "open-category" -> {
                val category = intent.data?.getQueryParameter("name")
                if (category != null) {
                    deepLinkHandled = true
                    DeepLinkAction.OpenCategory(category)
                } else {
                    null
                }
            }
            else -> {
                // Extras are only checked when the host matched neither case, and pic_id wins over
                // EXTRAS_GAME_CODE when both are present.
                val extras = intent.extras
                if (extras != null) {
                    if (extras.containsKey("pic_id")) {
                        val pictureId = extras.getLong("pic_id")
                        deepLinkHandled = true
                        intent.removeExtra("pic_id")
                        DeepLinkAction.OpenPicById(pictureId)
                    } else if (extras.containsKey("EXTRAS_GAME_CODE")) {
                        val gameCode = extras.getString("EXTRAS_GAME_CODE")
                        deepLinkHandled = true
                        intent.removeExtra("EXTRAS_GAME_CODE")
                        if (gameCode != null) {
                            DeepLinkAction.OpenGameByCode(gameCode)
                        } else {
                            null
                        }
                    } else null
                } else null
            }
        }

        // Nothing is dispatched when no branch produced an action.
        event?.run {
            deepLinkEventsTransmitter.dispatch(this)
        }
        return deepLinkHandled
    }

}
