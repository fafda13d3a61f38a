/*
 * Binds one DrawingState into a RecyclerView row: it shows or hides the t1 view by the item's age,
 * picks a lock icon, and starts an asynchronous picture load into the C0 image view. Items with
 * tags get animated frames played by a FramePlayer, and other items get a static preview turned
 * into a drawable off the main thread. The current FramePlayer and the pending load's Disposable
 * are the holder's only mutable state. bind() calls release() first, so a reused row drops the
 * previous item's player, pending load and image before the new load starts.
 */
package com.obnenor.unicorn.support

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import timber.log.Timber
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import app.model.DrawingState
import com.obnenor.unicorn.R
import com.obnenor.unicorn.utils.AppFileStore
import com.obnenor.unicorn.utils.AppPreferences
import com.obnenor.unicorn.view.FramePlayer
import preview.render.PixelBitmapRenderer
import java.util.concurrent.TimeUnit

/**
 * A badgeNewHours of -1, the default, turns off the t1 age check; any other value is a window in
 * hours.
 */
class PictureViewHolder(
    itemView: View,
    private val rxPreferences: AppPreferences,
    private val badgeNewHours: Int = -1
) : RecyclerView.ViewHolder(itemView) {

    /**
     * Player currently animating the C0 view, replaced each time an animated load succeeds.
     */
    private var framesAnimator: FramePlayer? = null
    /**
     * Subscription of the latest picture load, disposed by release() and before each new load.
     */
    private var loadPictureDisposable: Disposable? = null

    /**
     * Returns null and leaves the views untouched when item is null; otherwise it clears the
     * previous binding before updating the views.
     */
    fun bind(item: DrawingState?): Unit? = with(itemView) {
        item?.let {
            release()

            // The t1 view is visible only for items that have not progressed and were added within
            // badgeNewHours hours, with the gap measured in milliseconds: with 24 hours
            // (86,400,000 ms), an item added 3 hours ago qualifies and one added 30 hours ago does
            // not.
            if (badgeNewHours != -1 && !item.hasProgressed() &&
                (System.currentTimeMillis() - item.readAdded()) < TimeUnit.HOURS.toMillis(
                    badgeNewHours.toLong()
                )
            ) {
                findViewById<TextView>(R.id.t1)!!.visibility = View.VISIBLE
            } else {
                findViewById<TextView>(R.id.t1)!!.visibility = View.GONE
            }

            //Lock icon
            val lockIcon = findViewById<ImageView>(R.id.B0)
            // A complete item always gets the lock_search_off icon whatever its price tier;
            // otherwise tiers 2 and 3 get their own icons, and any other tier hides the icon and
            // clears its drawable so a reused row keeps no old icon.
            if (item.checkComplete()) {
                lockIcon.visibility = View.VISIBLE
                lockIcon.setImageResource(R.drawable.lock_search_off)
            } else {
                when (item.computePriceTier(rxPreferences)) {
                    2 -> {
                        lockIcon.visibility = View.VISIBLE
                        lockIcon.setImageResource(R.drawable.lock_search_cloud_complete)
                    }
                    3 -> {
                        lockIcon.visibility = View.VISIBLE
                        lockIcon.setImageResource(R.drawable.lock_search_on)
                    }
                    else -> {
                        lockIcon.visibility = View.GONE
                        lockIcon.setImageDrawable(null)
                    }
                }
            }

            //rendering
            loadPictureDisposable?.let {
                // Disposing stops the earlier load's callbacks from reaching this row's views.
                it.dispose()
            }

            // hasTags() chooses the animated path; the static path renders and wraps the bitmap on
            // the computation scheduler, sets the drawable only on the main thread and prints
            // errors through PrintStackTraceAction.
            if (item.hasTags()) {
                // Show animated art
                Timber.d("FOUND ANIMATED ART ${item.readJsonFileName()} $item")
                // AppFileStore.loadBitmaps runs while the arguments are evaluated, on the calling
                // thread, before subscribeOn moves the rendering to the io scheduler.
                loadPictureDisposable = PixelBitmapRenderer.animatedFramesAsync(
                    itemView.context,
                    item.exporter,
                    item.checkAssets(),
                    item.isLockActive(),
                    item.checkComplete(),
                    (item.readStartDrawing() > 0L),
                    AppFileStore.loadBitmaps(itemView.context, item.fetchTags())
                )
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { it, e ->
                        if (e != null) {
                            // On error no player is replaced and C0 stays as release() left it.
                            Timber.e(e, "Animated frames failed for ${item.readJsonFileName()}")
                            return@subscribe
                        }
                        // Any player held from an earlier result is released before the new one is
                        // stored and started on C0 with a callback that ignores its Boolean.
                        this@PictureViewHolder.framesAnimator?.release()
                        this@PictureViewHolder.framesAnimator = it
                        framesAnimator?.let {
                            it.startOnImageView(
                                findViewById<ImageView>(R.id.C0),
                                IgnoreBooleanFunction
                            )
                        }
                    }
            } else {
                //Show static image
                loadPictureDisposable = PixelBitmapRenderer.secretPreviewAsync(
                    itemView.context,
                    item.exporter,
                    item.checkAssets(),
                    item.isLockActive()
                )
                    .subscribeOn(Schedulers.computation())
                    .observeOn(Schedulers.computation())
                    .map(BitmapToDrawableMapper(this))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        { it ->
                            findViewById<ImageView>(R.id.C0)!!.setImageDrawable(
                                it
                            )
                        },
                        (PrintStackTraceAction)
                    )
            }
        }
    }

    /**
     * Releases the player, disposes the pending load and clears the C0 drawable, undoing what
     * bind() started.
     */
    fun release() {
        framesAnimator?.let {
            it.release()
        }
        loadPictureDisposable?.dispose()
        itemView.findViewById<ImageView>(R.id.C0)!!.setImageDrawable(null)
    }

    /**
     * Shows a short toast with the item's JSON file name, title and pixel id, and always returns
     * false.
     */
    private fun showDebugToast(c: DrawingState, v: View): Boolean {
        Toast.makeText(
            v.context,
            "${c.readJsonFileName()} - SERVER: ${c.readTitle()} [${c.readPixelId()}]",
            Toast.LENGTH_SHORT
        ).show()
        return false
    }
}
