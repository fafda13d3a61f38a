/*
 * Shows a list of picture entries in a RecyclerView, one PictureViewHolder per entry, each built
 * from the il_picture layout. swapData replaces the list, and the items setter filters it and
 * redraws every row. While attached to a RecyclerView, the adapter follows the purchased flag from
 * AppPreferences and rebinds all rows when it changes. release disposes that subscription and
 * should be called when the list is no longer shown.
 */
package com.obnenor.unicorn.adapter

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.model.DrawingState
import app.model.PixelEntry
import com.obnenor.unicorn.R
import com.obnenor.unicorn.support.PictureViewHolder
import com.obnenor.unicorn.utils.AppPreferences
import com.obnenor.unicorn.utils.ConfigHolder
import javax.inject.Inject

class CategoryPicturesAdapter @Inject constructor(context: Context, private val rxPreferences: AppPreferences, private val gandalfRemoteConfig: ConfigHolder) : RecyclerView.Adapter<PictureViewHolder>() {

    // Only entries whose picture has no theme are kept
    private var items = emptyList<PixelEntry>()
        set(value) {
            // The safe calls mean an entry with no state, session or game also counts as
            // theme-free and is kept; only a non-null theme removes it.
            field = value.filter { it.readState()?.fetchSession()?.fetchSeasonGame()?.theme == null }
            // The whole list is redrawn because no diff is computed between the old and new
            // contents.
            notifyDataSetChanged()
        }
    private val layoutInflater = LayoutInflater.from(context)
    private val compositeDisposable = CompositeDisposable()


    fun getItem(position: Int): DrawingState? {
        return items.getOrNull(position)?.readState()
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // distinctUntilChanged skips repeated equal values, so rows are rebound only when the flag
        // actually changes, and the notify runs on the main thread as the adapter requires.
        compositeDisposable.add(rxPreferences.observePurchased()
            .distinctUntilChanged()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                notifyItemRangeChanged(0, itemCount)
            }))
    }

    fun release() {
        // dispose, unlike clear, leaves the container unusable, so a subscription added by a later
        // attach is disposed at once.
        compositeDisposable.dispose()
    }

    fun swapData(list: List<PixelEntry>) {
        items = list
    }

    override fun onBindViewHolder(holderPicture: PictureViewHolder, position: Int) {
        holderPicture.bind(items.getOrNull(position)?.readState())
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PictureViewHolder {
        return PictureViewHolder(layoutInflater.inflate(R.layout.il_picture, parent, false), rxPreferences, gandalfRemoteConfig.badgeNewTTL)
    }

    override fun onViewRecycled(holder: PictureViewHolder) {
        holder.release()
        super.onViewRecycled(holder)
    }

}
