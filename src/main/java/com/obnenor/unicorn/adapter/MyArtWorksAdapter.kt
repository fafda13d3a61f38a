/*
 * RecyclerView adapter that shows a list of DrawingState pictures in PictureViewHolder rows.
 * swapData replaces the backing list, emits the new size on countObservable and redraws every row.
 * While attached, it listens to the purchase preference and rebinds all rows on each distinct
 * value, delivered on the main thread. release must be called to dispose that subscription, and
 * recycled holders free their own resources through their release method.
 */
package com.obnenor.unicorn.adapter

import timber.log.Timber
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.model.DrawingState
import io.reactivex.subjects.PublishSubject
import com.obnenor.unicorn.R
import com.obnenor.unicorn.support.PictureViewHolder
import com.obnenor.unicorn.utils.AppPreferences
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.realm.Realm
import io.realm.RealmResults
import javax.inject.Inject

class MyArtWorksAdapter @Inject constructor(private val rxPreferences: AppPreferences, private val realm: Realm)
    : RecyclerView.Adapter<PictureViewHolder>() {

    private var data: List<DrawingState> = emptyList()

    private val compositeDisposable: CompositeDisposable = CompositeDisposable()

    /**
     * A PublishSubject replays nothing, so only subscribers present when swapData runs receive
     * that count.
     */
    private val _countObservable = PublishSubject.create<Int>()

    val countObservable: Observable<Int> = _countObservable

    override fun getItemCount(): Int = data.size

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // Rebind all items whenever the observed preference changes
        rxPreferences.observePurchased()
            .distinctUntilChanged()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // Rebinding every row lets each holder pick up the new purchase state without the
                // list itself changing.
                this@MyArtWorksAdapter.notifyItemRangeChanged(0, itemCount)
            }.addTo(compositeDisposable)
    }

    fun getData(): List<DrawingState> = data

    fun release() {
        // A disposed CompositeDisposable also disposes anything added to it later, so re-attaching
        // after release gets no more preference updates.
        compositeDisposable.dispose()
    }

    fun swapData(list: RealmResults<DrawingState>) {
        Timber.d("AVAILABLE_PICS: ${list.size}")

        synchronized(data) {
            // The live RealmResults is stored as is, so binds read from those results directly.
            this.data = list
            _countObservable.onNext(list.size)
            this.notifyDataSetChanged()
        }
    }

    override fun onBindViewHolder(holderPicture: PictureViewHolder, position: Int) {
        holderPicture.bind(data[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PictureViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_general_picture, parent, false)
        return PictureViewHolder(view, rxPreferences)
    }

    override fun onViewRecycled(holder: PictureViewHolder) {
        holder.release()
        super.onViewRecycled(holder)
    }
}
