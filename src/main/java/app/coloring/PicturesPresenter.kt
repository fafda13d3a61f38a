/*
 * Presenter that feeds the built-in pictures to a PicturesView. Attaching the view registers a
 * change listener on an asynchronous Realm query. Each result update sets the empty-state stub and
 * the picture list while a view is attached. Detaching removes the listener and closes the Realm.
 * It can also look up one fixed picture by JSON name as a Single.
 */
package app.coloring

import io.reactivex.Single
import io.realm.RealmChangeListener
import io.realm.RealmResults
import javax.inject.Inject
import app.model.DrawingState
import app.model.RealmManager
import app.picture.PictureRepository
import app.view.PicturesView

class PicturesPresenter @Inject constructor(): BasePresenter<PicturesView>() {

    private val realm by lazy {
        RealmManager.realm
    }

    /**
     * Lazy, so the query starts only when subscribeResults first touches it in attachView.
     */
    private val results: RealmResults<DrawingState> by lazy {
        PictureRepository.getBuiltInPicturesQuery(realm)
                .findAllAsync()
    }

    override fun attachView(v: PicturesView) {
        super.attachView(v)
        subscribeResults()
    }

    override fun detachView() {
        unsubscribeResults()
        super.detachView()
    }

    /**
     * Opens its own Realm, closed by use, so it does not depend on the presenter's Realm; a
     * missing picture becomes an error.
     */
    fun createPictureSingle(): Single<Long> {
        return Single.create { emitter ->
            RealmManager.realm
                    .use { realm ->
                        val picture = PictureRepository.findPictureByJsonName(realm, "simple_10001")
                        if(picture != null)
                            emitter.onSuccess(picture.readPixelId())
                        else
                            emitter.onError(Throwable("Picture not found"))
                    }
        }
    }

    private val picturesListener = RealmChangeListener<RealmResults<DrawingState>> { results ->
        if (hasView()) {
            view.setStubVisibility(results.size == 0)
            view.setPictures(results)
        }
    }

    private fun subscribeResults() {
        results.addChangeListener(picturesListener)
    }

    private fun unsubscribeResults() {
        results.removeChangeListener(picturesListener)
        // The listener is removed first, while the Realm behind results is still open.
        realm.close()
    }
}
