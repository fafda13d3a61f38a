/*
 * Maps each popup campaign kind to the lowercase string that identifies it.
 */
package com.obnenor.unicorn.campaigns

enum class PopupCampaignType(val value: String) {
    TOOL_REWARD_POPUP(             "tool_reward_popup"),
    MULTIPLY_TOOL_REWARD_POPUP(    "multiply_tool_reward_popup"),
    UNLOCK_PICTURE_REWARD_POPUP(   "unlock_picture_reward_popup")
}
