/*
 * Two in-app choice kinds, each paired with a string id.
 */
package app.monetization

enum class ChooseInappType(val id: String) {
    BUCKET_INNAP("choose_inapp"),
    BOMB_INAPP("choose_inapp_bombs")
}
