/*
 * Two in-app choice kinds, each paired with its string value.
 */
package com.obnenor.unicorn.campaigns

enum class ChooseInAppType(val value: String) {
    BUCKET_INNAP("choose_inapp"),
    BOMB_INAPP("choose_inapp_bombs")
}
