/*
 * Sets up every seasonal game and offers Realm queries over SeasonGame rows whose finished field
 * equals 0. initSeasonGames runs each game's loader or progress update in a fixed sequence on the
 * calling thread, using the shared application and repository. It also selects the Halloween game
 * once, guarded by a stored preference flag.
 */
package com.obnenor.unicorn.seasonal

import android.app.Application
import com.obnenor.unicorn.data.PictureRepository
import com.obnenor.unicorn.model2.SeasonGame
import com.obnenor.unicorn.utils.AppPreferences
import com.obnenor.unicorn.utils.RemoteConfig
import io.realm.Realm
import io.realm.RealmQuery
import io.realm.RealmResults

class SeasonGameManager(
    private val app: Application,
    private val gandalfRemoteConfig: RemoteConfig,
    private val appDataModel: PictureRepository,
    private val rxPreferences: AppPreferences
) {

    companion object {

        /**
         * Both finders share this query, so the sync and async results use the same filter.
         */
        private fun getActiveGamesQuery(realm: Realm): RealmQuery<SeasonGame> =
            realm
                .where(
                    SeasonGame::class.java
                )
                .equalTo("finished", 0L)

        fun findActiveGames(realm: Realm): RealmResults<SeasonGame> =
            getActiveGamesQuery(realm).findAll()

        fun findActiveGamesAsync(realm: Realm): RealmResults<SeasonGame> =
            getActiveGamesQuery(realm).findAllAsync()

        /**
         * An exact, case-sensitive match against seven fixed names.
         */
        fun isSeasonName(value: String) =
            "travel" == value || "soccer" == value || "school" == value || "halloween" == value
                    || "cut_the_rope" == value || "dino" == value || "christmas" == value

    }

    fun initSeasonGames() {
        SoccerInfoLoader(app, appDataModel).loadInfo(order = 0)
        SchoolInfoLoader(app, appDataModel).loadInfo(order = 0)

        HalloweenSeasonGame(app, appDataModel).let {
            it.updateProgress(0)
            // The flag is set right after selecting, so later calls skip the selection, while
            // updateProgress(0) still runs on every call.
            if (!rxPreferences.isHalloweenRestored.get()) {
                it.selectGame("halloween")
                rxPreferences.isHalloweenRestored.set(true)
            }
        }

        CutTheRopeGameLoader(app, appDataModel).load(0)

        DinoSeasonGame(app, appDataModel).updateProgress(0)
        ChristmasGameLoader(app, appDataModel).load(0)
        TravelSeasonGame(app, appDataModel).updateProgress(0)
    }
}
