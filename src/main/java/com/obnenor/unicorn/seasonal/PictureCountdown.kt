/*
 * Follows a game's pictures in Realm to find the next one to open, publishes that pair on
 * activePicturesSubject, marks the current picture unlocked in the background, and shows a
 * formatted time on a bound TextView. Construction opens a Realm and registers a change listener,
 * and each change reruns recalculatePictures, which refreshes the view and schedules the unlock
 * check. close releases the Realm, the view, the listeners, the subject and the subscriptions.
 */
package com.obnenor.unicorn.seasonal

import android.widget.TextView
import com.obnenor.unicorn.data.PictureRepository
import app.ui.formatDuration
import com.obnenor.unicorn.model2.Picture
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import io.realm.Realm
import timber.log.Timber
import java.io.Closeable
import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit

class PictureCountdown(gameCode: String) : Closeable {
  val disposables = CompositeDisposable()
  val activePicturesSubject = BehaviorSubject.create<ActiveGamePictures>()
  /**
   * Starts with true, so a new subscriber gets true at once, and createUnlockCheck only ever
   * pushes true again.
   */
  val unlockedSubject = BehaviorSubject.create<Boolean>().apply {
    onNext(true)
  }

  private val realm = Realm.getDefaultInstance()
  /**
   * recalculatePictures runs only from this listener, so currentPicture stays null until Realm
   * sends its first change.
   */
  private var pictures = PictureRepository.getGamePictures(realm, gameCode).also {
    it.addChangeListener { _ ->
      recalculatePictures()
    }
  }
  var currentPicture: Picture? = null
  private var nextPicture: Picture? = null

  private val remainingMillis: Long = 0

  private var countdownView: WeakReference<TextView>? = null
  private var textResId: Int? = null

  private fun refreshCountDown(millis: Long) {
    Timber.d("refreshCountDown %d", millis)
    countdownView?.get()?.let { view ->
      val resId = textResId
      // Without a string resource the raw millis value is formatted; with one, negative values are
      // clamped to 0 before formatting.
      if (resId == null)
        view.text = millis.formatDuration()
      else
        view.text = view.context.resources.getString(resId, (0L).coerceAtLeast(millis).formatDuration())
    }
  }

  private fun scheduleCountDown() {
    // Without a current picture nothing is scheduled. Each subscription goes into disposables so
    // that close can dispose it.
    if (currentPicture == null)
      return
    if (remainingMillis <= 0)
      disposables.add(createUnlockCheck().subscribe())
    else {
      disposables.add(Observable.interval(1000, TimeUnit.MILLISECONDS)
        .map { remainingMillis }
        .doOnNext {
          if (it <= 0)
            disposables.add(createUnlockCheck().subscribe())
        }
        .distinctUntilChanged()
        .filter { it >= 0 }
        .subscribeOn(Schedulers.computation())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe { refreshCountDown(it) }
      )
    }
  }

  private fun createUnlockCheck(): Single<Boolean> {
    // Runs on the computation scheduler. With no current picture it reports false without calling
    // the repository, and only a true result from markPictureUnlocked reaches unlockedSubject.
    return Single.create<Boolean> { emitter ->
      val picture = currentPicture
      if (picture == null)
        emitter.onSuccess(false)
      else
        emitter.onSuccess(PictureRepository.markPictureUnlocked(picture.pictureId))
    }.subscribeOn(Schedulers.computation())
      .doOnSuccess { unlocked -> if (unlocked) unlockedSubject.onNext(true) }
  }

  private fun recalculatePictures() {
    currentPicture = null
    nextPicture = null

    // Walks every index from the end; the lowest matching index sets the final state.
    for (i in pictures.size - 1 downTo 0) {
      val picture = pictures[i] ?: continue
      if (picture.progress?.finished != false)
        continue

      if (pictures.size > i + 1) {
        val nextPictureCandidate = pictures[i + 1] ?: continue
        // Pictures with no progress are skipped above because null != false, while a candidate
        // with no progress counts as unlocked. Take [A done, B open, C open, D locked]: at i=3 the
        // result is next=D and current=null; at i=2 it is next=C and current=D, and (C, D) is
        // emitted; at i=1 B's neighbour C is enabled, so C and D stay as the final state.
        val unlocked = nextPictureCandidate.progress?.enabled ?: true
        if (!unlocked) {
          nextPicture = realm.copyFromRealm(picture)
          currentPicture = realm.copyFromRealm(nextPictureCandidate)
          activePicturesSubject.onNext(ActiveGamePictures(nextPicture?.pictureId, currentPicture?.pictureId))
        }
      } else {
        nextPicture = realm.copyFromRealm(picture)
        currentPicture = null
      }
    }

    refreshCountDown(remainingMillis)
    scheduleCountDown()
  }

  fun bindCountdownView(textView: TextView, defaultTextResource: Int? = null) {
    countdownView = WeakReference(textView)
    textResId = defaultTextResource
    refreshCountDown(remainingMillis)
  }

  override fun close() {
    realm.close()
    countdownView?.clear()
    pictures.removeAllChangeListeners()
    activePicturesSubject.onComplete()
    disposables.dispose()
  }

  data class ActiveGamePictures(private val lastUnlockedPictureId: Long?, val nextAvailablePictureId: Long?)
}
