/*
 * Three event parameter keys, each mapped to its string name.
 */
package com.obnenor.unicorn.campaigns

enum class EventParam2(val value: String) {
    AWAY_TIME_SEC("away_time"),
    EVENT_ANIM_STATE("animation_state"),
    BOOSTER("booster")
}
