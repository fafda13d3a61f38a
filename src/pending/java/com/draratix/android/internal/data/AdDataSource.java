package com.draratix.android.internal.data;

import com.draratix.android.internal.ad.Ad;
import com.draratix.android.webview.WebViewEvent;
import com.draratix.android.sdk.annotation.RetainMethodSignature;
import com.draratix.android.sdk.banner.BannerEvent;
import com.draratix.android.sdk.overlay.OverlayEvent;

import kotlinx.coroutines.b3.e_2;

/**
 * Represents the source of the data coming from the ad unit.
 */
public interface AdDataSource {

    /**
     * Observe banner events for a specific placement.
     *
     * @param placement The placement name.
     */
    e_2<BannerEvent> observeBanner(String placement);

    /**
     * Observe overlay events for a specific placement.
     *
     * @param placement The placement name.
     */
    e_2<OverlayEvent> observeOverlay(String placement);

    /**
     * Observe ad unit events for a specific placement.
     *
     * @param placement The placement name.
     */
    e_2<WebViewEvent> observeAdUnit(String placement);

    /**
     * Observe session events for a specific placement.
     *
     * @param placement The placement name.
     */
    e_2<Ad> observeSession(String placement);

    /**
     * Posts an update to a specific placement.
     *
     * @param placement The placement identity.
     * @param token An authorization token.
     * @param eventName Name of the event that is to be sent.
     * @param payload Actual content to send to the page as JSON.
     *
     * @return Result of the post.
     */
    @RetainMethodSignature
    boolean postUpdate(
            String placement,
            String token,
            String eventName,
            String payload
    );
}
