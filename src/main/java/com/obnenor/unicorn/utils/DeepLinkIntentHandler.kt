/*
 * Turns an incoming Intent into a DeepLinkAction for DeepLinkEventsTransmitter and reports it to
 * analytics. handleIntent resets the handled flag on each call, so wasHandled reflects only the
 * latest intent. The hosts "open-category" and "open-arts" are read from query parameters. Any
 * other host falls back to extras for a picture id or a game code, and those extras are removed so
 * a re-delivered intent is not dispatched twice.
 */
package com.obnenor.unicorn.utils

import analytics.AnalyticsTracker
import android.content.Intent
import android.os.Bundle
import app.games.SeasonGamesInitializer
import java.util.Locale
import javax.inject.Inject

class DeepLinkIntentHandler @Inject constructor(
    private val analyticsCombiner: AnalyticsTracker,
    private val deepLinkEventsTransmitter: DeepLinkEventsTransmitter,
) {

    private var handled = false

    fun wasHandled(): Boolean {
        return handled
    }

    fun handleIntent(intent: Intent?): Boolean {
        handled = false
        if(intent == null) return false
        if ((intent.flags and Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0) {
            // The activity was just opened from history, it means the intent shouldn't be processed again.
            return false
        }

        // A recognised notification extra marks the intent handled even if no action follows, and
        // removing it keeps a re-delivered intent from being tracked again.
        if (handleNotificationExtra(intent.extras)) {
            handled = true
            intent.removeExtra("notif_extra_value")
        }

        // Any intent with a host is tracked before the host is matched; with no query the logged
        // string ends in "/null".
        intent.data?.host?.let { host ->
            analyticsCombiner.trackDeeplinkOpen("${intent.data?.scheme}://$host/${intent.data?.query}")
        }

        when (intent.data?.host) {
            // open category
            "open-category" -> {
                intent.data?.getQueryParameter("name")?.let {
                    handled = true
                    deepLinkEventsTransmitter.dispatch(DeepLinkAction.OpenCategory(it))
                }
            }
            // open arts
            "open-arts" -> {
                // Example: ids=12,34 yields ["12", "34"]; entries are not trimmed, so "12, 34"
                // keeps the space in " 34".
                intent.data?.getQueryParameter("ids")?.split(",")?.let {
                    handled = true
                    deepLinkEventsTransmitter.dispatch(DeepLinkAction.MakeVisiblePicByServerId(it))
                }
            }
            else -> {
                val extras = intent.extras
                if (extras != null) {
                    // open picture
                    if (extras.containsKey("pic_id")) {
                        val picId = extras.getLong("pic_id")
                        handled = true
                        intent.removeExtra("pic_id")
                        deepLinkEventsTransmitter.dispatch(DeepLinkAction.OpenPicById(picId))
                    }
                    // open game
                    else if (extras.containsKey("EXTRAS_GAME_CODE")) {
                        val code = extras.getString("EXTRAS_GAME_CODE")
                        // handled becomes true even when the game code is null, in which case
                        // nothing is dispatched.
                        handled = true
                        intent.removeExtra("EXTRAS_GAME_CODE")
                        code?.let {
                            deepLinkEventsTransmitter.dispatch(DeepLinkAction.OpenGameByCode(code))
                        }
                    }
                }
            }
        }
        return handled
    }

    private fun handleNotificationExtra(bundle: Bundle?): Boolean {
        // Matching ignores case after trimming, and the name is logged in lower case, so "
        // Come_Back " is tracked as "come_back".
        bundle?.getString("notif_extra_value")?.trim()?.let {nameString ->
            if (nameString.equals("daily_art_local", true) ||
                nameString.equals("last_uncolored_art_local", true) ||
                nameString.equals("pics_unlocked_local", true) ||
                nameString.equals("come_back", true) ||
                SeasonGamesInitializer.isKnownGame(nameString))
            {
                analyticsCombiner.trackDeepLink(nameString.lowercase(Locale.ROOT))
                return true
            }
        }
        return false
    }

}
