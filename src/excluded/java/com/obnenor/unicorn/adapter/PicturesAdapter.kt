/*
 * Shows a grid of pictures held in an observable collection, each row with a rendered preview and
 * a status icon. Attaching to a RecyclerView registers a collection change listener and two
 * preference subscriptions that refresh rows. Binding cancels any preview load still running for
 * that holder, renders the new preview on the io scheduler and sets it on the main thread through
 * DrawableObserver, which keeps the Disposable on the holder. Recycling cancels the load and
 * clears the image; dispose() must be called by the owner to end the preference subscriptions.
 */
package com.obnenor.unicorn.adapter

import android.app.Activity
import android.graphics.drawable.BitmapDrawable
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import butterknife.BindView
import butterknife.ButterKnife
import com.obnenor.unicorn.R
import com.obnenor.unicorn.model.PictureData
import com.obnenor.unicorn.model.PictureData.PictureStatus
import com.obnenor.unicorn.render.PreviewRenderer
import com.obnenor.unicorn.util2.BitmapCache
import com.obnenor.unicorn.util2.PreferencesStore
import io.reactivex.SingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.realm.OrderedCollectionChangeSet
import io.realm.OrderedRealmCollectionChangeListener
import io.realm.ab
import j.a.a_2

class PicturesAdapter(private val activity: Activity, private val rxPreferences: PreferencesStore, private val items: ab<PictureData>) : RecyclerView.Adapter<PicturesAdapter.ViewHolder>() {

    /**
     * Holds the preference subscriptions made in onAttachedToRecyclerView; only dispose() clears
     * them.
     */
    private val disposables = CompositeDisposable()

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        items.a(object : OrderedRealmCollectionChangeListener<ab<PictureData>> {
            override fun onChange(collection: ab<PictureData>, changeSet: OrderedCollectionChangeSet) {
                val insertions = changeSet.insertions
                // Any insertion triggers a full refresh, even if the same change set also removed
                // or changed rows.
                if (insertions.isNotEmpty()) {
                    notifyDataSetChanged()
                } else {
                    val deletionRanges = changeSet.deletionRanges
                    // Ranges are notified from last to first, so notifying a later range never
                    // shifts the start of an earlier one; for ranges (2,1) and (5,2) this sends
                    // (5,2) and then (2,1).
                    for (i in deletionRanges.indices.reversed()) {
                        val range = deletionRanges[i]
                        notifyItemRangeRemoved(range.startIndex, range.length)
                    }
                    for (range in changeSet.changeRanges) {
                        // Drop cached previews of changed pictures so they are rendered again
                        for (index in range.startIndex until range.startIndex + range.length)
                            // Throws if the collection has no element at a changed index.
                            BitmapCache.getInstance().removeBitmap(BitmapCache.getPreviewKey(items[index]!!.id))
                        notifyItemRangeChanged(range.startIndex, range.length)
                    }
                }
            }
        })

        // A change to either preference rebinds every row, so each status icon is chosen again
        // with getStatus(rxPreferences).
        disposables.add(rxPreferences.soundLevel.b().e().observeOn(AndroidSchedulers.mainThread()).subscribe {
            notifyItemRangeChanged(0, itemCount)
        })

        disposables.add(rxPreferences.markPaintEnabled.b().e().observeOn(AndroidSchedulers.mainThread()).subscribe {
            notifyItemRangeChanged(0, itemCount)
        })
        // Binds all rows against the collection as it is when the adapter is attached.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int)  : ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.il_picture, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        a_2.b("onBindViewHolder %d", position)
        val p = getPicture(position)
        // If getPicture returns null, the holder is left exactly as it was.
        p?.let { picture ->
            when {
                // An unlocked picture always shows the finished icon and its status is not looked
                // up.
                picture.isUnlocked -> {
                    holder.imgStatus.visibility = View.VISIBLE
                    holder.imgStatus.setImageResource(R.drawable.finished_art)
                }
                else -> when (picture.getStatus(rxPreferences)) {
                    PictureStatus.PREMIUM -> {
                        holder.imgStatus.visibility = View.VISIBLE
                        holder.imgStatus.setImageResource(R.drawable.premium_art)
                    }
                    PictureStatus.REWARDED -> {
                        holder.imgStatus.visibility = View.VISIBLE
                        holder.imgStatus.setImageResource(R.drawable.play_btn)
                    }
                    else -> {
                        holder.imgStatus.visibility = View.GONE
                        holder.imgStatus.setImageDrawable(null)
                    }
                }
            }

            // Cancels the load still running for the previous picture in this holder, so a late
            // result cannot replace the new preview.
            holder.disposable?.dispose()
            val previewRenderer = PreviewRenderer
            // Throws if the picture has no key.
            previewRenderer.getPreview(activity, picture.id, picture.getPixels(), picture.key!!, picture.fileName)
                    .subscribeOn(Schedulers.io())
                    .map<BitmapDrawable> { bitmap ->
                        val bitmapDrawable = BitmapDrawable(activity.resources, bitmap)
                        // Turning filtering off keeps pixel edges sharp when the drawable is
                        // scaled up.
                        bitmapDrawable.paint.isFilterBitmap = false
                        bitmapDrawable
                    }
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(DrawableObserver(holder))
        }
    }

    override fun onViewRecycled(holder: ViewHolder) {
        recycleViewHolder(holder)
    }

    /**
     * Cancels the pending preview and clears the image before the holder is reused, so the old
     * picture is not briefly shown.
     */
    private fun recycleViewHolder(h: ViewHolder) {
        h.disposable?.dispose()
        h.imgPreview.setImageDrawable(null)
        super.onViewRecycled(h)
    }

    override fun getItemCount(): Int {
        // Returns 0 whenever items.a() returns false, so no rows are shown.
        return if (items.a()) items.size else 0
    }

    fun getPicture(position: Int): PictureData? {
        // Returns null for a position at or beyond the collection size, or when items.a() returns
        // false.
        return if (items.a() && items.size > position) items[position] else null
    }

    inner class ViewHolder constructor(v: View) : RecyclerView.ViewHolder(v) {
        /**
         * Handle of the preview load currently running for this holder; it is set by
         * DrawableObserver.onSubscribe.
         */
        var disposable: Disposable? = null

        init {
            ButterKnife.bind(this, v)
        }

        @BindView(R.id.imgPreview)
        lateinit var imgPreview: ImageView
        @BindView(R.id.imgStatus)
        lateinit var imgStatus: ImageView
    }

    fun dispose() {
        disposables.clear()
    }

    /**
     * Receives the rendered preview on the main thread; errors are only printed, so the holder
     * keeps an empty image.
     */
    private class DrawableObserver(private val holder: ViewHolder) : SingleObserver<BitmapDrawable> {

        override fun onSubscribe(d: Disposable) {
            holder.disposable = d
        }

        override fun onSuccess(bitmapDrawable: BitmapDrawable) {
            holder.imgPreview.setImageDrawable(bitmapDrawable)
        }

        override fun onError(e: Throwable) {
            e.printStackTrace()
        }
    }
}
