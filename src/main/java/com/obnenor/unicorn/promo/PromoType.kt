/*
 * Tool kinds a promo dialog offers; selects animation, title and tracking.
 */
package com.obnenor.unicorn.promo

enum class PromoType {
    BUCKET,
    BOMB
}
