/*
 * Loads, on the IO scheduler, the seasonal game named by the view's game code and the picture
 * named by its picture id, then hands the game's premium-dialog filler and the picture to the view
 * on the main thread. Both loads start from attachView, read from a Realm instance opened for the
 * query, and are tracked in the shared disposables so that detaching drops late results.
 * showSeasonGameReward opens the season-game reward campaign.
 */
package com.obnenor.unicorn.presenter

import android.content.Context
import com.obnenor.unicorn.ads.rewarded.RewardType
import com.obnenor.unicorn.campaigns.CampaignEvent
import com.obnenor.unicorn.campaigns.CampaignsPresenter
import app.model.RealmManager
import com.obnenor.unicorn.model2.Picture
import com.obnenor.unicorn.model2.SeasonGame
import com.obnenor.unicorn.contract.GameView
import com.obnenor.unicorn.data.PictureRepository
import com.obnenor.unicorn.seasonal.BaseSeasonalGame
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

class SeasonGamePresenter @Inject constructor(
    private val context: Context,
    private val appDataModel: PictureRepository,
    private val campaignsPresenter: CampaignsPresenter
    ): BasePresenter<GameView>() {

    // Emits nothing when no category has the given code
    private fun loadGameByCode(code: String) =
        Single.create<BaseSeasonalGame> { emitter ->
            RealmManager.realm.use { realm ->
                realm.where(SeasonGame::class.java)
                    .equalTo("code", code)
                    .findFirst()
                    ?.let {
                        // copyFromRealm detaches the object from the Realm that use closes after
                        // the block, so it can still be read afterwards. If createScreen returns
                        // null, the Single fails with "Game not found".
                        realm.copyFromRealm(it).createScreen(context, appDataModel)
                            ?.let(emitter::onSuccess)
                            ?: emitter.onError(Throwable("Game not found"))
                    }
            }
        }

    /**
     * Emits an unmanaged copy of the picture with this id, or fails with "Picture not found" when
     * no row matches.
     */
    private fun loadPicture2(id: Long) =
        Single.create<Picture> { emitter ->
            RealmManager.realm.use { realm ->
                realm.where(Picture::class.java)
                    .equalTo("id", id)
                    .findFirst()
                    ?.let { realm.copyFromRealm(it) }
                    ?.let(emitter::onSuccess)
                    ?: emitter.onError(Throwable("Picture not found"))
            }
        }

    override fun attachView(v: GameView) {
        super.attachView(v)

        // Uses view right after super.attachView sets it. Errors are only printed, and a game
        // without a premium-dialog config leaves the filler unchanged.
        loadGameByCode(view.getGameCode())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onError = { it.printStackTrace() },
                onSuccess = { it.getPremiumDialogConfig()?.let { filler -> view.setFiller(filler) } }
            )
            .addTo(disposables)

        loadPicture2(view.getPictureId())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onError = { it.printStackTrace() },
                onSuccess = { view.setPicture(it) }
            )
            .addTo(disposables)
    }


    /**
     * Tags the campaign with the season-game reward type under the same "ARG_REWARD_TYPE" key the
     * other reward presenters use.
     */
    fun showSeasonGameReward(){
        campaignsPresenter.presentCampaign(
            CampaignEvent.SEASON_GAME_REWARD,
            viewParams = mapOf("ARG_REWARD_TYPE" to RewardType.SeasonGameReward)
        )
    }

}
