package com.obnenor.unicorn.presenter

import android.content.Context
import com.obnenor.unicorn.ads.rewarded.RewardType
import com.obnenor.unicorn.campaigns.CampaignEvent
import com.obnenor.unicorn.campaigns.CampaignsPresenter
import app.model.Category
import com.obnenor.unicorn.model2.Picture
import com.obnenor.unicorn.model2.RealmManager
import com.obnenor.unicorn.contract.GameView
import com.obnenor.unicorn.data.PictureRepository
import com.obnenor.unicorn.seasonal.BaseSeasonalGame
import e.a.Single
import e.a.b0.c.AndroidSchedulers
import e.a.k0.addTo
import e.a.k0.subscribeBy
import e.a.l0.Schedulers

import javax.inject.Inject

class SeasonGamePresenter @Inject constructor(
    private val context: Context,
    private val appDataModel: PictureRepository,
    private val campaignsPresenter: CampaignsPresenter
    ): BasePresenter<GameView>() {

    // Emits nothing when no category has the given code
    private fun loadGameByCode(code: String) =
        Single.create<BaseSeasonalGame> { emitter ->
            RealmManager.getRealm().use { realm ->
                realm.J0(Category::class.java)
                    .k("code", code)
                    .r()
                    ?.let {
                        // If the category exists but createScreen returns null, the Single fails
                        // with "Game not found".
                        realm.n0(it).createScreen(context, appDataModel)
                            ?.let(emitter::onSuccess)
                            ?: emitter.onError(Throwable("Game not found"))
                    }
            }
        }

    /**
     * Fails with "Picture not found" when no picture has this id.
     */
    private fun loadPicture2(id: Long) =
        Single.create<Picture> { emitter ->
            RealmManager.getRealm().use { realm ->
                realm.J0(Picture::class.java)
                    .j("id", id)
                    .r()
                    ?.let(realm::n0)
                    ?.let(emitter::onSuccess)
                    ?: emitter.onError(Throwable("Picture not found"))
            }
        }

    /**
     * Both loads start on attach, reading gameCode and pictureId from the view. Errors are only
     * printed, so filler or picture may stay unset.
     */
    override fun attachView(v: GameView) {
        super.attachView(v)

        // filler is assigned only when the game has a premiumDialogConfig.
        loadGameByCode(view.gameCode)
            .z(Schedulers.c())
            .s(AndroidSchedulers.mainThread())
            .subscribeBy(
                onError = { it.printStackTrace() },
                onSuccess = { it.premiumDialogConfig?.let { filler -> view.filler = filler } }
            )
            .addTo(disposables)

        loadPicture2(view.pictureId)
            .z(Schedulers.c())
            .s(AndroidSchedulers.mainThread())
            .subscribeBy(
                onError = { it.printStackTrace() },
                onSuccess = { view.picture = it }
            )
            .addTo(disposables)
    }


    /**
     * Passes the season reward type so the campaign knows which reward to grant.
     */
    fun showSeasonGameReward(){
        campaignsPresenter.presentCampaign(
            CampaignEvent.SEASON_GAME_REWARD,
            data = mapOf("ARG_REWARD_TYPE" to RewardType.SeasonGameReward)
        )
    }

}
