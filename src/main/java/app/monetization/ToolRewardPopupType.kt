/*
 * Reward popup kinds, each paired with a string key.
 */
package app.monetization

enum class ToolRewardPopupType(val key: String) {
    TOOL_REWARD_POPUP("tool_reward_popup"),
    MULTIPLY_TOOL_REWARD_POPUP("multiply_tool_reward_popup"),
    UNLOCK_PICTURE_REWARD_POPUP("unlock_picture_reward_popup")
}
