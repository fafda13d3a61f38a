/*
 * Defines the only banner style and its string value.
 */
package com.obnenor.unicorn.campaigns

enum class BannerStyle(val value: String) {
    BANNER("bannerDefault")
}
