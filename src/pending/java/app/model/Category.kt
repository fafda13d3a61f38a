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

/**
 * The class is open because Realm subclasses model classes. Field names match the schema strings
 * used in RealmConfig migrations, such as titleString, added, isLocked and weight.
 */
open class Category : RealmObject() {

    private var titleString: String? = null
    private var added: Long = 0

    private var isLocked: Boolean = false
    private var lastOpened: Long = 0
    private var opened: Long = 0
    private var weight: Int = 0

    /**
     * Public accessors go through the short-named accessors below rather than the fields. getTitle
     * returns titleString.
     */
    fun getTitle(): String? {
        return c0()
    }

    fun getLastOpened(): Long {
        return s0()
    }

    fun getOpened(): Long {
        return S()
    }

    fun getAdded(): Long {
        return a()
    }

    fun isLocked(): Boolean {
        return y()
    }

    fun setTitle(title: String) {
        m0(title)
    }

    fun setLastOpened(lastOpened: Long) {
        p0(lastOpened)
    }

    fun setOpened(opened: Long) {
        H(opened)
    }

    fun setAdded(added: Long) {
        b(added)
    }

    fun setWeight(weight: Int) {
        o0(weight)
    }

    fun setLocked(locked: Boolean) {
        j(locked)
    }

    fun H(opened: Long) {
        this.opened = opened
    }

    fun S(): Long {
        return opened
    }

    fun a(): Long {
        return added
    }

    fun b(added: Long) {
        this.added = added
    }

    fun c0(): String? {
        return titleString
    }

    fun j(locked: Boolean) {
        this.isLocked = locked
    }

    fun m0(title: String?) {
        this.titleString = title
    }

    fun o0(weight: Int) {
        this.weight = weight
    }

    fun p0(lastOpened: Long) {
        this.lastOpened = lastOpened
    }

    fun s0(): Long {
        return lastOpened
    }

    fun t0(): Int {
        return weight
    }

    fun y(): Boolean {
        return isLocked
    }

    /**
     * Matches the title against the theme constants. A null title or any other value returns null,
     * so plain albums get no game.
     */
    fun createGame(context: Context, appDataModel: PictureRepository): BaseGameNotification? {

        when (c0()) {
            THEME_HALLOWEEN -> return HalloweenSeasonEvent(context, this, appDataModel)
            THEME_SCHOOL -> return SchoolSeasonEvent(context, this, appDataModel)
            THEME_SOCCER -> return FifaCalendarNotification(context, this, appDataModel)
            THEME_TRAVEL -> return TravelSeasonEvent(context, this, appDataModel)
            THEME_CHRISTMAS -> return ChristmasCalendarNotification(context, this, appDataModel)
            THEME_CUT_ROPE -> return CutRopeNotifier(context, this, appDataModel)
            THEME_DINO -> return DinoNotifier(context, this, appDataModel)

        }
        return null
    }

    companion object {
        /**
         * RealmConfig uses this value for the hidden default album and as the new title of the old
         * new.key row.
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
