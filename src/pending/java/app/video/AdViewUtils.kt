package app.video

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.util.AttributeSet
import android.webkit.URLUtil
import com.draratix.android.R
import com.draratix.android.sdk.banner.DraraTixBannerSize
import com.draratix.android.sdk.utility.DraraTixLog

/*
 * Contains various utility methods to be used by other objects in this package
 */

fun launchIntentUrl(context: Context, url: String): Boolean {
    // Accepts both intent: and android-app: URIs.
    val intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME or Intent.URI_ANDROID_APP_SCHEME)
    // Requiring BROWSABLE and clearing component and selector mean the URI cannot name a target
    // activity. It only resolves to activities that accept browsable intents.
    intent.addCategory(Intent.CATEGORY_BROWSABLE)
    intent.component = null
    intent.selector = null
    // Needed when context is not an Activity.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    // Returns false only when no activity matches. A malformed URI throws from parseUri, outside
    // this try.
    return try {
        DraraTixLog.d("Starting Activity for intent $intent")
        context.startActivity(intent)
        true
    } catch (e: ActivityNotFoundException) {
        DraraTixLog.d("Unable to start activity for intent $intent")
        false
    }
}

/**
 * Tries to get a DraraTixAdSize from the supplied XML attributes
 *
 * @param context the context
 * @param attrs the supplied XML attributes
 *
 * @return a DraraTixAdSize or null if none was set in the XML
 */
fun readBannerSize(context: Context, attrs: AttributeSet): DraraTixBannerSize? {
    val typedArray = context.theme.obtainStyledAttributes(
        attrs,
        R.styleable.F,
        0, 0
    )
    // Int.MIN_VALUE marks an unset attribute; it never equals a mapped value 0 to 5.
    val bannerSize = typedArray.getInteger(R.styleable.F_adSize, Int.MIN_VALUE)
    typedArray.recycle()
    if (bannerSize == Int.MIN_VALUE) {
        DraraTixLog.d("DraraTixAdSize not defined in XML")
        return null
    }
    return when (bannerSize) {
        0 -> DraraTixBannerSize.DraraTixAdSizeShort
        1 -> DraraTixBannerSize.DraraTixAdSizeBanner
        2 -> DraraTixBannerSize.DraraTixAdSizeMediumRectangle
        3 -> DraraTixBannerSize.DraraTixAdSizeLeaderboard
        4 -> DraraTixBannerSize.DraraTixAdSizeSkyScraper
        // The XML carries no dimensions, so a custom size starts at 0 by 0.
        5 -> DraraTixBannerSize.DraraTixAdSizeCustom(
            0,
            0
        )
        else -> {
            DraraTixLog.d("Could not determine DraraTixAdSize from attributes")
            null
        }
    }
}

/**
 * A wrapper to get the requested permissions declared in the manifest.
 *
 * @param context the context
 */
fun getRequestedPermissions(context: Context): List<String> {
    val requestPermissionsList = mutableListOf<String>()
    context.run {
        val pkgInfo = packageManager.getPackageInfo(
            packageName,
            PackageManager.GET_PERMISSIONS
        )
        // requestedPermissions is null when the manifest declares none, which yields an empty
        // list.
        pkgInfo.requestedPermissions?.forEach { permission ->
            requestPermissionsList.add(permission)
        }
    }
    return requestPermissionsList
}

fun String.isValidUrl(): Boolean {
    return URLUtil.isValidUrl(this)
}

/**
 * Tries to get a DraraTixPlacementName from the supplied XML attributes
 * @param context the context
 * @param attrs the supplied XML attributes
 * @return a non-null DraraTixPlacementName or null if one wasn't set
 */
fun readPlacementName(context: Context, attrs: AttributeSet): String? {
    val typedArray = context.theme.obtainStyledAttributes(
        attrs,
        R.styleable.F,
        0, 0
    )
    // Logs, then returns null, when the attribute is unset.
    val placementName = typedArray.getString(R.styleable.F_placementName)
    typedArray.recycle()
    return placementName ?: null.also {
        DraraTixLog.d("DraraTixPlacementName not defined in XML")
    }
}
