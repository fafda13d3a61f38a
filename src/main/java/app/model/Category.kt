/*
 * Defines a Realm-stored season game whose stored fields are private and are read and written only
 * through public properties with other names. The one piece of logic, createGame, matches the
 * stored code against the THEME_ constants and builds the matching notification object for this
 * record. The companion also holds the default album title that RealmConfig writes and migrates
 * to.
 */
package app.model

import android.content.Context
import app.games.BaseGameNotification
import app.games.ChristmasCalendarNotification
import app.games.CutRopeNotifier
import app.games.DinoNotifier
import app.games.FifaCalendarNotification
import app.games.HalloweenSeasonEvent
import app.games.SchoolSeasonEvent
import app.games.TravelSeasonEvent
import app.picture.PictureRepository
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

/**
 * A season game. The class is open because Realm subclasses model classes. Field names are the
 * schema's (SeasonGame in RealmConfig's migrations): code, id, activated, finished, orderIndex and
 * wasPremiumUnlock.
 */
open class Category : RealmObject() {

    /**
     * Theme key that createGame compares against the THEME_ constants. A null or unknown value
     * produces no game.
     */
    private var code: String? = null
    /**
     * Realm identifies the stored row by id, so two objects with the same id refer to one row.
     */
    @PrimaryKey
    private var id: Long = 0

    private var wasPremiumUnlock: Boolean = false
    /**
     * Both activated and finished start at 0 until they are set through activatedAt and
     * finishedAt.
     */
    private var activated: Long = 0
    private var finished: Long = 0
    /**
     * RealmConfig.addOrderIndex gives this field a schema index.
     */
    private var orderIndex: Int = 0

    /**
     * Each property below reads and writes its private field directly. Realm therefore stores the
     * field names, while callers use the property names.
     */
    var theme: String?
        get() = code
        set(value) { code = value }

    var seasonGameId: Long
        get() = id
        set(value) { id = value }

    var isPremiumUnlocked: Boolean
        get() = wasPremiumUnlock
        set(value) { wasPremiumUnlock = value }

    var activatedAt: Long
        get() = activated
        set(value) { activated = value }

    var finishedAt: Long
        get() = finished
        set(value) { finished = value }

    var weight: Int
        get() = orderIndex
        set(value) { orderIndex = value }

    /**
     * Hands this record and the repository to the chosen notification. For example, code "dino"
     * yields a DinoNotifier.
     */
    fun createGame(context: Context, appDataModel: PictureRepository): BaseGameNotification? {

        when (code) {
            THEME_HALLOWEEN -> return HalloweenSeasonEvent(context, this, appDataModel)
            THEME_SCHOOL -> return SchoolSeasonEvent(context, this, appDataModel)
            THEME_SOCCER -> return FifaCalendarNotification(context, this, appDataModel)
            THEME_TRAVEL -> return TravelSeasonEvent(context, this, appDataModel)
            THEME_CHRISTMAS -> return ChristmasCalendarNotification(context, this, appDataModel)
            THEME_CUT_ROPE -> return CutRopeNotifier(context, this, appDataModel)
            THEME_DINO -> return DinoNotifier(context, this, appDataModel)

        }
        // Reached when code is null or matches none of the seven theme constants.
        return null
    }

    companion object {
        /**
         * RealmConfig.populateAssetPictures uses this as the title of the hidden default album.
         * migratePictureHolder renames a Category titled "new.key" to this same value.
         */
        const val ALBUM_OTHER = "new"

        const val THEME_HALLOWEEN = "halloween"
        const val THEME_SCHOOL = "school"
        const val THEME_SOCCER = "soccer"
        const val THEME_CHRISTMAS = "christmas"
        const val THEME_TRAVEL = "travel"
        const val THEME_CUT_ROPE = "cut_the_rope"
        const val THEME_DINO = "dino"
    }
}
