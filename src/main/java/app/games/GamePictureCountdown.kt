/*
 * Finds the last unlocked picture of a game and the one after it, unlocks that next picture when
 * its wait is over, and shows the remaining time in a bound TextView. A Realm change listener on
 * the game's pictures runs recalculatePictures. That method sets nextPicture and lastPicture,
 * publishes their ids on activePictures and starts the countdown. Unlocking runs on the io
 * scheduler and reports success through unlockedSubject. The instance holds a Realm and Rx
 * subscriptions until close is called.
 */
package app.games

import android.widget.TextView
import app.model.DrawingState
import app.picture.PictureRepository
import app.ui.formatDuration
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.realm.Realm
import java.io.Closeable
import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit
import kotlin.math.max
import timber.log.Timber
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject

class GamePictureCountdown(gameCode : String) : Closeable {

    /**
     * Must be declared before pictures, whose query uses it, and it is closed only in close.
     */
    private val realm = Realm.getDefaultInstance()

    data class ActiveGamePictures(val lastUnlockedPictureId: Long?, val nextAvailablePictureId: Long?)
    val activePictures = BehaviorSubject.create<ActiveGamePictures>()

    /**
     * Starts at true, so subscribers receive true before any unlock has run.
     */
    val unlockedSubject = BehaviorSubject.create<Boolean>().apply {
        onNext(true)
    }

    private val pictures = PictureRepository.getGamePicturesAsync(realm, gameCode)

    val disposables = CompositeDisposable()
    private var countdownViewRef: WeakReference<TextView>? = null
    private var textResId: Int? = null

    private fun updateCountDownText(timeLeftMillis: Long) {
        Timber.d("refreshCountDown %d", timeLeftMillis)
        // The view is held weakly, so a collected or never-bound view makes this update a no-op.
        val view = countdownViewRef?.get() ?: return

        val resourceId = textResId
        if (resourceId != null) {
            // Only this branch clamps negative times to zero before formatting.
            view.text = view.context.resources.getString(
                resourceId,
                max(0L, timeLeftMillis).formatDuration()
            )
        } else {
            view.text = timeLeftMillis.formatDuration()
        }
    }

    private fun getRemainingMillis() : Long {
        return 0L
    }

    /**
     * Without a next picture nothing starts. With no time left it unlocks at once. Otherwise it
     * polls every second, triggers an unlock once the time reaches zero, and shows each new
     * non-negative value on the main thread.
     */
    private fun startCountDown() {
        nextPicture ?: return

        if (getRemainingMillis() <= 0L) {
            disposables.add( unlockPictures().subscribe() )
        } else {
            disposables.add(Observable.interval(1000L, TimeUnit.MILLISECONDS)
                .map { getRemainingMillis() }
                .doOnNext { millis -> if (millis <= 0) {
                        disposables.add( unlockPictures().subscribe() )
                }}
                .distinctUntilChanged()
                .filter { it >= 0 }
                .subscribeOn( Schedulers.io() )
                .observeOn( AndroidSchedulers.mainThread() )
                .subscribe {
                    updateCountDownText(it)
                })
        }
    }

    private fun unlockPictures(): Single<Boolean> {
        return Single.create<Boolean>{ checkPictureUnlocked(it) }
            .subscribeOn( Schedulers.io() )
            .doOnSuccess {
                if (it) unlockedSubject.onNext(true)
            }
    }

    private var nextPicture: DrawingState? = null
    private var lastPicture: DrawingState? = null

    private fun checkPictureUnlocked(emitter: SingleEmitter<Boolean>) {
        // With no next picture the Single succeeds with false instead of failing.
        val pixelId = nextPicture?.readPixelId() ?: return emitter.onSuccess(false)
        return emitter.onSuccess(PictureRepository.unlockPicture(pixelId, false))
    }

    /**
     * Walks from the last picture down. An unlocked picture whose successor is not available
     * becomes lastPicture, with that successor as nextPicture, and an unlocked final picture gets
     * no next. The loop never breaks, so a match at a lower index overwrites the fields, and
     * activePictures may receive several values in one pass.
     */
    private fun recalculatePictures() {
        nextPicture = null
        lastPicture = null

        // Find the last unlocked and the next available pictures
        for (i in (pictures.size - 1) downTo 0) {
            val picture = pictures[i] ?: continue
            val session = picture.fetchSession() ?: continue

            if (!session.checkLocked()) {
                if (pictures.size > i + 1) {
                    // A null successor or successor session skips the current index i as well.
                    val nextPicture = pictures[i + 1] ?: continue
                    val nextSession = nextPicture.fetchSession() ?: continue

                    if (!nextSession.checkAvailable()) {
                        lastPicture = realm.copyFromRealm(picture)
                        this.nextPicture = realm.copyFromRealm(nextPicture)
                        activePictures.onNext(ActiveGamePictures(lastPicture?.readPixelId(), this.nextPicture?.readPixelId()))
                    }
                } else {
                    lastPicture = realm.copyFromRealm(picture)
                    nextPicture = null
                }
            }
        }

        updateCountDownText( getRemainingMillis() )
        startCountDown()
    }

    init {
        // Recalculation happens only through this listener.
        pictures.addChangeListener { _ ->
            recalculatePictures()
        }
    }

    override fun close() {
        realm.close()
        countdownViewRef?.clear()
        pictures.removeAllChangeListeners()
        activePictures.onComplete()
        disposables.dispose()
    }

    /**
     * textResId, when given, is a format string that receives the formatted time, and the text is
     * refreshed at once.
     */
    fun bindView(textView: TextView, textResId: Int? = null) {
        this.countdownViewRef = WeakReference(textView)
        this.textResId = textResId
        updateCountDownText( getRemainingMillis() )
    }
}
