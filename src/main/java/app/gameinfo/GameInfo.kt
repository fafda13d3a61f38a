package app.gameinfo

import com.google.gson.annotations.SerializedName

/**
 * A season game as shipped in assets/games/<code>/info.json: its code and its pictures, each with
 * the day (level) it opens on.
 */
class GameInfo {
    @SerializedName("code")
    var code: String = ""

    @SerializedName("pictures")
    var pictures: List<GamePicture> = emptyList()

    class GamePicture {
        @SerializedName("fileName")
        var fileName: String = ""

        @SerializedName("level")
        var level: Int = 0
    }
}
