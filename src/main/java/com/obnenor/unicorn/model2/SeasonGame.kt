/*
 * Persisted seasonal event whose fields match the SeasonGame schema built in RealmConfig's
 * migration. createScreen copies the row into an app.model.Category and picks a seasonal screen
 * class by code.
 */
package com.obnenor.unicorn.model2

import android.content.Context
import com.obnenor.unicorn.data.PictureRepository
import com.obnenor.unicorn.seasonal.BaseSeasonalGame
import com.obnenor.unicorn.seasonal.ChristmasSeasonalGame
import com.obnenor.unicorn.seasonal.CutTheRopeSeasonalGame
import com.obnenor.unicorn.seasonal.DinoSeasonConfig
import com.obnenor.unicorn.seasonal.FifaCalendarNotification
import com.obnenor.unicorn.seasonal.HalloweenSeasonConfig
import com.obnenor.unicorn.seasonal.SchoolCalendarNotification
import com.obnenor.unicorn.seasonal.TravelSeasonConfig
import io.realm.RealmObject

open class SeasonGame : RealmObject() {
    var id: Long = 0
    var code: String? = null
    var orderIndex = 0
    var activated: Long = 0
    var finished: Long = 0
    var wasPremiumUnlock = false

    /**
     * For example, code "dino" gives a DinoSeasonConfig built with the copied category. A null or
     * unlisted code returns null, and the copy is made before code is checked.
     */
    fun createScreen(context: Context, appDataModel: PictureRepository): BaseSeasonalGame? {
        val game = asCategory()
        return when (code) {
            "halloween" -> HalloweenSeasonConfig(context, game, appDataModel)
            "christmas" -> ChristmasSeasonalGame(context, game, appDataModel)
            "soccer" -> FifaCalendarNotification(context, game, appDataModel)
            "travel" -> TravelSeasonConfig(context, game, appDataModel)
            "school" -> SchoolCalendarNotification(context, game, appDataModel)
            "dino" -> DinoSeasonConfig(context, game, appDataModel)
            "cut_the_rope" -> CutTheRopeSeasonalGame(context, game, appDataModel)
            else -> null
        }
    }

    /**
     * The seasonal screens read a season game as the current app.model.Category, which is stored
     * under the same schema with the same fields.
     */
    private fun asCategory() = app.model.Category().also {
        // The copy is a fresh object built on every call, with orderIndex mapped to weight and
        // activated and finished mapped to activatedAt and finishedAt. Changing it does not change
        // this row.
        it.seasonGameId = id
        it.theme = code
        it.weight = orderIndex
        it.activatedAt = activated
        it.finishedAt = finished
        it.isPremiumUnlocked = wasPremiumUnlock
    }

}
