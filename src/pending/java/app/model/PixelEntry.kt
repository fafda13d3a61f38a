package app.model

import io.realm.RealmObject

open class PixelEntry : RealmObject() {
    private var key: String = ""
    private var name: String? = ""
    private var rank: Int = 0
    private var state: DrawingState? = null

    fun refreshKey() {
        // Setters do not call this, so call it after changing name or state. For example, name "a"
        // and pixel id 7 give "a:7"; with no state the id part is 0.
        key = "$name:${state?.getPixelId() ?: 0L}"
    }

    fun getName(): String? = name

    fun getState(): DrawingState? = state

    fun setName(value: String?) {
        name = value
    }

    fun setRank(value: Int) {
        rank = value
    }

    fun setState(value: DrawingState?) {
        state = value
    }
}
