/*
 * Feeds built-in pictures from an asynchronous Realm query to the attached view, and looks up one
 * picture's id on request. attachView registers a change listener on the lazily built results, and
 * building them opens the shared Realm. detachView removes the listener and closes that Realm.
 */
package com.obnenor.unicorn.presenter

import com.obnenor.unicorn.model2.Picture
import app.model.RealmManager
import com.obnenor.unicorn.contract.PicturesView
import com.obnenor.unicorn.data.PictureRepository
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.realm.Realm
import io.realm.RealmChangeListener
import io.realm.RealmResults
import javax.inject.Inject

class PicturesPresenter @Inject constructor(
): BasePresenter<PicturesView>() {

    private val realm: Realm by lazy { RealmManager.realm }
    private val results: RealmResults<Picture> by lazy { PictureRepository.getBuiltInPicturesQuery(realm).findAllAsync() }
    private val changeListener = RealmChangeListener<RealmResults<Picture>> { it -> this.onResultsChanged(it) }


	/**
	 * Uses its own Realm instance, closed by use, and is run again for each subscription to the
	 * Single. A missing picture makes the Single fail instead of emitting.
	 */
	private fun findFirstPictureId(emitter: SingleEmitter<Long>) {
		RealmManager.realm.use {
			val picture = PictureRepository.findPictureByJsonName(it, "simple_10001")
			if (picture == null) {
				emitter.onError(Throwable("Picture not found"))
			} else {
				emitter.onSuccess(picture.pictureId)
			}
		}
	}

	fun getPictureIdSingle(): Single<Long> = Single.create(
			this::findFirstPictureId
	)

    private fun startListening() {
        results.addChangeListener(changeListener)
    }


    private fun stopListening() {
        results.removeChangeListener(changeListener)
        realm.close()
    }

    private fun onResultsChanged(pictures: RealmResults<Picture>) {
        // Results can change while no view is attached. The stub is shown only when the list is
        // empty.
        if (hasView()) {
            view.setStubVisibility(pictures.size == 0)
            view.setPictures(pictures)
        }
    }


    override fun detachView() {
        stopListening()
        super.detachView()
    }

    override fun attachView(v: PicturesView) {
        super.attachView(v)
        startListening()
    }
}
