// Stand-in for Adjust's OnDeeplinkResponseListener: answers whether the SDK may open a deferred deep link.
package com.adjust.sdk;

import android.net.Uri;

public interface OnDeeplinkResponseListener {
    boolean launchReceivedDeeplink(Uri deeplink);
}
