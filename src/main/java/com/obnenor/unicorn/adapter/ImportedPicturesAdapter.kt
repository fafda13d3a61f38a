/*
 * Shows Realm drawing states behind a fixed first cell holding a plus button, so adapter position
 * p maps to data index p - 1 and the count is one more than the data size. A Realm change
 * listener, registered as item views attach, redraws the whole list and reports the new data size
 * to the ItemCountListener. While attached to a RecyclerView, the adapter rebinds every row when
 * the purchased flag changes. The plus cell renders its bitmap on an io thread and sets it on the
 * main thread. release drops the subscription and the Realm listeners.
 */
package com.obnenor.unicorn.adapter

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.model.DrawingState
import com.obnenor.unicorn.R
import com.obnenor.unicorn.support.PictureViewHolder
import com.obnenor.unicorn.utils.AppPreferences
import io.reactivex.Single
import io.reactivex.SingleObserver
import io.realm.OrderedRealmCollectionChangeListener
import io.realm.RealmResults
import preview.render.PixelBitmapRenderer

class ImportedPicturesAdapter(val context : Context, private val rxPreferences: AppPreferences, val data: RealmResults<DrawingState>, private val listener: ItemCountListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemId(position: Int): Long {
        // Position 0 is the plus cell and gets id 0; a picture whose pixel id is null also falls
        // back to 0.
        return if(position == 0) 0L
        else data.get(position - 1)?.readPixelId() ?: 0L
    }

    override fun getItemViewType(position: Int): Int {
        // Codes 1 and 2 let onCreateViewHolder choose between the plus layout and the picture
        // layout.
        return if(position == 0) ViewType.ADD_BUTTON.code else ViewType.PICTURE.code
    }

    private val compositeDisposable = CompositeDisposable()

    private val changeListener = OrderedRealmCollectionChangeListener<RealmResults<DrawingState>> { _, _ ->
        notifyDataSetChanged()
        // Reports data.size rather than itemCount, so the plus cell is not counted.
        listener.onChanged(data.size)
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        compositeDisposable.add(rxPreferences.observePurchased()
            .distinctUntilChanged()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                notifyItemRangeChanged(0, itemCount)
            }))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder : RecyclerView.ViewHolder
        if(viewType == ViewType.ADD_BUTTON.code){
            holder = PlusViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.li_plus, parent, false))
        }else {
            holder = PictureViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.il_picture, parent, false), rxPreferences)
        }
        return holder
    }


    override fun getItemCount(): Int {
        return data.size + 1
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {

        // The casts are soft, so a holder of the other type is left unbound instead of throwing.
        if(position > 0) {
            (viewHolder as? PictureViewHolder)?.bind(data.get(position-1))
        }else {
            (viewHolder as? PlusViewHolder)?.bind()
        }

    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)
        // Removing first keeps a single registration, even though this runs each time any row
        // attaches.
        data.removeChangeListener(changeListener)
        data.addChangeListener(changeListener)
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        (holder as? PictureViewHolder)?.release()
        (holder as? PlusViewHolder)?.release()
        super.onViewRecycled(holder)
    }

    fun release() {
        compositeDisposable.dispose()
        // removeAllChangeListeners drops every listener on these results, including ones added
        // outside this adapter.
        data.removeAllChangeListeners()
    }

    inner class PlusViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){

        private var disposable : Disposable? = null


        fun bind() {
            // The bitmap is made on an io thread, and the drawable turns off bitmap filtering so
            // the pixel image is not smoothed when scaled.
            Single.create<Bitmap>{
                it.onSuccess(PixelBitmapRenderer.getPlusRvItemBitmap(context))
            }.subscribeOn(Schedulers.io())
                .map {bmp ->
                    return@map BitmapDrawable(context.resources, bmp).apply { isFilterBitmap = false }
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : SingleObserver<BitmapDrawable>{

                    override fun onSuccess(t: BitmapDrawable) {
                        itemView.findViewById<ImageView>(R.id.plusImageView)!!.setImageDrawable(t)
                    }

                    override fun onError(e: Throwable) {
                        e.printStackTrace()
                    }

                    override fun onSubscribe(d: Disposable) {
                        // A load still pending from an earlier bind is disposed, so only the
                        // latest bind's result reaches the view.
                        this@PlusViewHolder.disposable?.dispose()
                        this@PlusViewHolder.disposable = d
                    }

                })
        }

        fun release() {
            disposable?.dispose()
        }

    }

    enum class ViewType(val code: Int) {
        ADD_BUTTON(1), PICTURE(2)
    }

}
