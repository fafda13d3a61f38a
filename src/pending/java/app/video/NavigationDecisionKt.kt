/*
 * Maps a JSON reply to a NavigationDecision using its decision field, so
 * {"decision":"NAVIGATION_BLOCKED"} gives Blocked. Unknown decisions and malformed JSON both fall
 * back to Allowed.
 */
package app.video

import org.json.JSONException
import org.json.JSONObject

fun String.parseNavigationDecision(): NavigationDecision {
    return try {
        val json = JSONObject(this)
        // A missing decision field throws JSONException, which also falls back to Allowed.
        val decision = json.getString("decision")
        val url = json.optStringOrNull("")

        when (decision) {
            "OPEN_OUTSIDE_APPLICATION" -> NavigationDecision.OpenOutside
            "NAVIGATION_REDIRECTED" -> if (url != null) NavigationDecision.Redirected(url) else NavigationDecision.Allowed
            "NAVIGATION_BLOCKED" -> NavigationDecision.Blocked
            "NAVIGATION_ALLOWED" -> NavigationDecision.Allowed
            else -> NavigationDecision.Allowed
        }
    } catch (e: JSONException) {
        NavigationDecision.Allowed
    }
}
