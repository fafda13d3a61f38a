/*
 * Drives the consent screen's more button end to end under Robolectric. The click must start
 * WebViewActivity, and the recorded intent is then replayed into a real WebViewActivity, so the
 * URL it loads and its close button are checked against that same intent.
 */
package com.obnenor.unicorn.gdpr.ui

import android.view.View
import android.webkit.WebView
import com.obnenor.core.gdpr.ui.WebViewActivity
import com.obnenor.unicorn.AppDriver
import com.obnenor.unicorn.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode

/** The consent screen's "more" button shows the privacy policy in WebViewActivity; its close button leaves it. */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class GdprLinkTest {

    @Test
    fun moreOpensThePolicyInTheWebView() {
        val activity = AppDriver.launch()
        activity.findViewById<View>(R.id.btnMore).performClick()
        // Robolectric does not launch started activities. The shadow records each intent, and
        // nextStartedActivity hands back the oldest one not yet taken.
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, started.component!!.className)

        val page = Robolectric.buildActivity(WebViewActivity::class.java, started).setup().get()
        val url = started.getStringExtra(WebViewActivity.URL)!!
        assertTrue(url.startsWith("https://"))
        // The page must load exactly the URL carried by the intent, with nothing rewritten.
        assertEquals(url, shadowOf(page.findViewById<WebView>(com.obnenor.core.R.id.webView)).lastLoadedUrl)
        page.findViewById<View>(com.obnenor.core.R.id.btnClose).performClick()
        assertTrue(page.isFinishing)
    }
}
