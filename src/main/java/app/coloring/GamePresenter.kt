/*
 * Loads a game's picture and its game config from Realm when the view attaches, and offers the
 * season-game reward campaign. attachView reads gameCode and pictureId from the view, runs both
 * queries on the io scheduler and delivers results on the main thread; failures are only printed.
 * Both subscriptions go into disposables, so detachView cancels any pending delivery.
 */
package app.coloring

import android.content.Context
import app.games.BaseGameNotification
import app.model.Category
import app.model.DrawingState
import app.model.RealmManager
import com.obnenor.unicorn.campaigns.CampaignEvent
import app.picture.PictureRepository
import app.view.GamePictureView
import com.obnenor.unicorn.campaigns.CampaignsPresenter
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject
import kotlin.io.use
import rewarded.RewardType

class GamePresenter @Inject constructor(
    private val context: Context,
    private val appDataModel: PictureRepository,
    private val campaignsPresenter: CampaignsPresenter
) : BasePresenter<GamePictureView>() {

    override fun attachView(view: GamePictureView) {
        super.attachView(view)
        // setFiller runs only when the created game supplies a premium dialog config.
        getGameByCode(this.view.gameCode)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onError = Throwable::printStackTrace,
                onSuccess = { game -> game.getPremiumDialogConfig()?.let { this.view.setFiller(it) } }
            )
            .addTo(disposables)

        loadPicture(this.view.pictureId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onError = Throwable::printStackTrace,
                onSuccess = { this.view.setPicture(it) }
            )
            .addTo(disposables)
    }

    /**
     * Emits an unmanaged copy of the DrawingState with the given id, or an error if none exists;
     * the copy is made before use closes the Realm, so the result stays readable on the main
     * thread.
     */
    private fun loadPicture(pictureId: Long): Single<DrawingState> {
        return Single.create { emitter : SingleEmitter<DrawingState> ->
            RealmManager.realm.use { realm ->
                realm.where(DrawingState::class.java)
                    .equalTo("id", pictureId)
                    .findFirst()?.let {
                        // let returns what onSuccess returns, which is never null, so the elvis
                        // branch runs only when findFirst found nothing.
                        emitter.onSuccess(realm.copyFromRealm(it))
                    }
                    ?: emitter.onError(Throwable("Picture not found"))
            }
        }
    }

    private fun getGameByCode(code: String) =
        Single.create { emitter: SingleEmitter<BaseGameNotification> ->
            // A missing category leaves the emitter untouched
            RealmManager.realm.use { realm ->
                realm.where(Category::class.java)
                    .equalTo("code", code)
                    .findFirst()?.let {
                        // createGame may return null for a found category, and that case becomes
                        // an error rather than silence.
                        val createGame = realm.copyFromRealm(it).createGame(context, appDataModel)
                        if (createGame != null) {
                            emitter.onSuccess(createGame)
                        } else {
                            emitter.onError(Throwable("Game not found"))
                        }
                    }
            }
        }

    /**
     * Offers the season-game reward campaign, passing the SeasonGameReward type under
     * ARG_REWARD_TYPE.
     */
    fun showSeasonGameCampaign() {
        campaignsPresenter.presentCampaign(
            event = CampaignEvent.SEASON_GAME_REWARD,
            viewParams = mapOf("ARG_REWARD_TYPE" to RewardType.SeasonGameReward)
        )
    }
}
