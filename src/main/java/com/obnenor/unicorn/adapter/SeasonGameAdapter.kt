/*
 * RecyclerView adapter that shows the pictures of one game, selected by gameCode, as flip tiles.
 * On attach it finds the Category with that code. On each change of that Category it creates a
 * game, replaces the picture countdown, builds tile backgrounds on a computation thread and then
 * calls fillAdapter. fillAdapter loads the live Realm results once and mirrors their change sets
 * into RecyclerView notifications. Binding picks a background and number alpha from premium and
 * unlock state, flips a ViewSwitcher to the face side for unlocked items, and renders the preview
 * asynchronously per holder. release removes the Realm listeners, closes the countdown and
 * disposes subscriptions.
 */
package com.obnenor.unicorn.adapter

import io.reactivex.schedulers.Schedulers
import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.ViewSwitcher
import androidx.recyclerview.widget.RecyclerView
import app.games.BaseGameNotification
import app.games.GamePictureCountdown
import app.model.Category
import app.model.DrawingState
import app.picture.PictureRepository
import com.obnenor.unicorn.R
import com.obnenor.unicorn.utils.AppPreferences
import com.obnenor.unicorn.utils.LRUCacheWrapper
import com.obnenor.unicorn.utils.PixelFontHolder
import game.pixels.GameViewItemBackgrounds
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.realm.OrderedCollectionChangeSet
import io.realm.Realm
import io.realm.RealmModel
import io.realm.RealmResults
import preview.render.PixelBitmapRenderer

class SeasonGameAdapter(
    private val context: Context, private val realm: Realm, private val gameCode: String,
    private val rxPreferences: AppPreferences, private val appDataModel: PictureRepository
) : RecyclerView.Adapter<SeasonGameAdapter.ViewHolder>() {

    /**
     * Views are looked up by id on every bind call rather than cached in fields.
     */
    class ViewHolder(private val v: View) : RecyclerView.ViewHolder(v) {
        internal var itemDisposables = CompositeDisposable()
        /**
         * The switcher's layout animations are captured once so binding can clear them for an
         * instant flip and then restore them.
         */
        internal val switcherInAnimation = bindViewSwitcher().inAnimation
        internal val switcherOutAnimation = bindViewSwitcher().outAnimation

        fun bindBackTileView() = v.findViewById(R.id.back_tile) as ImageView
        fun bindFaceTileView() = v.findViewById(R.id.face_tile) as ImageView
        fun bindGameNum() = v.findViewById(R.id.game_num) as TextView
        fun bindViewSwitcher() = v.findViewById(R.id.view_switcher) as ViewSwitcher

        /**
         * If the switcher is missing the callback never runs; if it already shows pos the callback
         * runs at once; otherwise the callback runs 600 ms after switching, on the calling
         * thread's Looper, which must exist.
         */
        fun setDisplayedChild(pos: Int, onFinishAnimation: () -> Unit) {
            val viewSwitcher = v.findViewById(R.id.view_switcher) as ViewSwitcher?
            if (viewSwitcher != null) {
                if (viewSwitcher.displayedChild != pos) {
                    viewSwitcher.displayedChild = pos
                    Handler(Looper.myLooper()!!).postDelayed({ onFinishAnimation.invoke() }, 600)
                } else {
                    onFinishAnimation.invoke()
                }
            }
        }
    }

    /**
     * Stays null until generateViewPictures emits, so tiles bound before then get null background
     * drawables.
     */
    internal var backgrounds: GameViewItemBackgrounds? = null

    /**
     * Only the first call queries and registers the change listener; later calls just rebind the
     * existing range, because the listener already keeps the row structure in sync.
     */
    private fun fillAdapter() {
        if (items != null) {
            notifyItemRangeChanged(0, items!!.size)
        } else {
            items = PictureRepository.getGamePicturesAsync(realm, gameCode)
            items!!.addChangeListener { _, changeSet ->
                if (changeSet.state == OrderedCollectionChangeSet.State.INITIAL) {
                    notifyDataSetChanged()
                    return@addChangeListener
                }

                // For deletions, the adapter has to be notified in reverse order.
                val deletions = changeSet.deletionRanges
                // Removing the highest range first keeps earlier start indices valid: with
                // deletions at 2 (length 1) and 5 (length 2), rows 5–6 go first, whereas removing
                // row 2 first would shift them to 4–5.
                for (i in deletions.indices.reversed()) {
                    val range = deletions[i]
                    notifyItemRangeRemoved(range.startIndex, range.length)
                }

                // Insertion ranges are applied in ascending order, and their start indices refer
                // to the updated list.
                val insertions = changeSet.insertionRanges
                for (range in insertions) {
                    notifyItemRangeInserted(range.startIndex, range.length)
                }

                val modifications = changeSet.changeRanges
                val renderCache = LRUCacheWrapper

                // Each modified row's cached preview is evicted so its next bind re-renders the
                // new pixels; a range starting at 3 with length 2 clears rows 3 and 4.
                for (range in modifications) {
                    for (i in range.startIndex until range.startIndex + range.length) {
                        val drawingState = items!![i]!!
                        val previewKey = renderCache.previewKey(drawingState.exporter.pixelsFileName)
                        renderCache.remove(previewKey)
                    }
                    notifyItemRangeChanged(range.startIndex, range.length)
                }
            }
        }
    }

    val disposables = CompositeDisposable()

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // Dropping listeners from a previously found category prevents duplicate callbacks when
        // the adapter is attached again.
        category?.removeAllChangeListeners()
        // findFirst()!! throws if no Category has this code.
        realm.where(Category::class.java).equalTo("code", gameCode).findFirst()!!
            .also { category = it }
            .addChangeListener<RealmModel> { listener ->
                val listenerObject = (listener as? Category)
                listenerObject?.let { selectedCategory ->

                    selectedCategory.createGame(context, appDataModel)?.let { innerGame ->
                        game = innerGame
                        // Closing the old countdown first stops its activePictures subscription
                        // before a new one is created.
                        gamePicturesQueue?.close()
                        gamePicturesQueue = GamePictureCountdown(gameCode)
                        gamePicturesQueue?.apply {
                            this.disposables.add(
                                this.activePictures.distinctUntilChanged()
                                    .subscribe { notifyItemRangeChanged(0, itemCount) }
                            )
                        }

                        game?.let { currentGame ->
                            disposables.add(
                                currentGame.generateViewPictures()
                                    .subscribeOn(Schedulers.computation())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe { computedPictures ->
                                        backgrounds = computedPictures
                                        fillAdapter()
                                    }
                            )
                        }
                    }

                }
            }
    }

    var game: BaseGameNotification? = null
    private val layoutInflater = LayoutInflater.from(context)
    private var items: RealmResults<DrawingState>? = null
    private var gamePicturesQueue: GamePictureCountdown? = null
    private var category: Category? = null

    /**
     * Removes every listener and subscription this adapter registered; adding to disposables
     * afterwards disposes the new item at once.
     */
    fun release() {
        category?.removeAllChangeListeners()
        gamePicturesQueue?.close()
        items?.removeAllChangeListeners()
        disposables.dispose()
    }

    /**
     * Throws if the results have not been loaded yet.
     */
    fun getItem(position: Int) = items!![position]

    /**
     * Scans from the end, so the last item with a matching pixel id wins: for ids [7, 9, 7],
     * searching 7 returns the item at index 2; null when nothing matches or results are not
     * loaded.
     */
    fun getItemById(pictureId: Long): DrawingState? {
        var destinationItem: DrawingState? = null
        items?.let {
            val realmListIterator = items!!.listIterator(items!!.size)
            while (realmListIterator.hasPrevious()) {
                val previousItem = realmListIterator.previous()
                if (previousItem.readPixelId() == pictureId) {
                    destinationItem = previousItem
                    break
                }
            }
        }

        return destinationItem
    }

    /**
     * Zero until fillAdapter has loaded the results.
     */
    override fun getItemCount(): Int = items?.size ?: 0

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Cancels the previous item's render so a late bitmap cannot land on this reused holder.
        holder.itemDisposables.clear()

        items?.let { innerList ->
            val item = innerList[position]
            if (item != null) {
                // Premium access comes either from the current game or from the stored preference.
                val isVisible = game?.game?.isPremiumUnlocked == true ||
                        rxPreferences.isPremiumUnlocked
                val drawingState = item.fetchSession()
                // True only when a session exists and checkAvailable returns true.
                val isAvailableForLocked = drawingState?.checkAvailable() == true
                val isAvailableForPlay = isVisible || isAvailableForLocked


                holder.bindGameNum().typeface = PixelFontHolder.typeface
                holder.bindGameNum().text = (position + 1).toString()

                // The else-if is reached only when isVisible is false, so there it equals
                // isAvailableForLocked; only locked, unavailable tiles get the number dimmed to
                // 0.6.
                if (isVisible) {
                    holder.bindBackTileView().setImageDrawable(backgrounds?.standardBg)
                    holder.bindGameNum().alpha = 1f
                } else if (isAvailableForPlay) {
                    holder.bindBackTileView().setImageDrawable(backgrounds?.availableBg)
                    holder.bindGameNum().alpha = 1f
                } else {
                    holder.bindBackTileView().setImageDrawable(backgrounds?.standardBg)
                    holder.bindGameNum().alpha = 0.6f
                }

                holder.bindViewSwitcher().apply {
                    // A reused holder showing the face is reset to the back without animation when
                    // the item is locked or has no session; checkLocked() != false covers the null
                    // case.
                    if (displayedChild != 0 && item.fetchSession()?.checkLocked() != false) {
                        inAnimation = null
                        outAnimation = null
                        displayedChild = 0
                    }
                    // Animations are restored here, so only the reset above is instant.
                    inAnimation = holder.switcherInAnimation
                    outAnimation = holder.switcherOutAnimation
                }

                item.fetchSession()?.let { drawingState ->
                    if (!drawingState.checkLocked() && holder.bindViewSwitcher().displayedChild == 0) {
                        holder.bindViewSwitcher().apply {
                            // More than 1000 ms after fetchUnlockTime() the flip happens without
                            // animation, so only a recent change animates.
                            if (System.currentTimeMillis() - drawingState.fetchUnlockTime() > 1000L) {
                                inAnimation = null
                                outAnimation = null
                            }
                            // Animations nulled just above stay off until the next bind restores
                            // them.
                            displayedChild = 1
                        }
                    }
                }

                // Rendering runs on a computation thread; turning bitmap filtering off keeps
                // pixels sharp when the drawable is scaled up.
                val addPictureDisposable = PixelBitmapRenderer.renderPreviewAsync(
                    context, item.exporter, item.checkAssets()
                )
                    .subscribeOn(Schedulers.computation())
                    .map {
                        BitmapDrawable(context.resources, it)
                            .apply { paint.isFilterBitmap = false }
                    }
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { result -> holder.bindFaceTileView().setImageDrawable(result) }

                // Tracked per holder, so the next bind or a recycle cancels a render that is still
                // pending.
                holder.itemDisposables.add(addPictureDisposable)

            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // just inflate in adapter
        return ViewHolder(layoutInflater.inflate(R.layout.item_playing_picture, parent, false))
    }

    override fun onViewRecycled(holder: ViewHolder) {
        // Cancels any pending preview render before the holder is reused.
        holder.itemDisposables.clear()
        super.onViewRecycled(holder)
    }
}
