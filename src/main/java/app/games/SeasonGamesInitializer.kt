/*
 * Starts the seasonal game loaders listed in initializeAll and looks up the games still running.
 * initializeAll runs each of these loaders with order 0. On the first run only, it also selects
 * the Halloween code, tracked through a stored preference flag. The companion queries Realm for
 * categories whose finished field is 0 and checks theme codes against a fixed list.
 */
package app.games

import android.app.Application
import com.obnenor.unicorn.utils.AppPreferences
import com.obnenor.unicorn.utils.ConfigHolder
import io.realm.Realm
import io.realm.RealmQuery
import io.realm.RealmResults
import app.model.Category
import app.picture.PictureRepository

class SeasonGamesInitializer(private val app: Application,
                             private val gandalfRemoteConfig: ConfigHolder,
                             private val appDataModel: PictureRepository,
                             private val rxPreferences: AppPreferences) {

    companion object {

        fun findActiveGames(realm: Realm): RealmResults<Category> {
            return getActiveGamesQuery(realm).findAll()
        }

        fun findActiveGamesAsync(realm: Realm): RealmResults<Category> {
            // The query runs in the background, and the returned results stay empty until it
            // finishes.
            return getActiveGamesQuery(realm).findAllAsync()
        }

        private fun getActiveGamesQuery(realm: Realm): RealmQuery<Category> {
            return realm.where(Category::class.java)
                    .equalTo("finished", 0L)
        }

        /**
         * Returns true only for the seven listed codes.
         */
        fun isKnownGame(value: String) =
                when (value) {
                    "travel",
                    "soccer",
                    "school",
                    "halloween",
                    "cut_the_rope",
                    "dino",
                    "christmas",
                    -> true
                    else -> false
                }

    }

    fun initializeAll() {

        val wconfOrder = 0

        SoccerGameLoader(app, appDataModel).schedule(wconfOrder)
        SchoolGameLoader(app, appDataModel).schedule(wconfOrder)
        val halloweenOrder = 0
        val halloweenLoader = HalloweenGameLoader(app, appDataModel)
        halloweenLoader.loadForOrder(halloweenOrder)
        // The flag is set right after the selection, so selectCode runs on one launch only, for as
        // long as the preference persists.
        if (!rxPreferences.isHalloweenRestored.get()) {
            halloweenLoader.selectCode("halloween")
            rxPreferences.isHalloweenRestored.set(true)
        }

        CutRopeGameLoader(app, appDataModel).loadOrder(0)
        DinoGameLoader(app, appDataModel).loadOrder(0)
        ChristmasGameLoader(app, appDataModel).schedule(0)
        TravelGameLoader(app, appDataModel).loadForOrder(0)
    }
}
