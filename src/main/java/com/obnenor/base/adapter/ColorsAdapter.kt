/*
 * Feeds a RecyclerView with one cell per unfinished palette color, read from a PixelGrid that
 * setPixels stores weakly. setPixels must run before the adapter is attached, because
 * onAttachedToRecyclerView fills the list and subscribes to the grid's status stream only if the
 * grid is reachable at that moment. Each completed status event reruns refreshItems. That method
 * appends newly seen unfinished colors and starts a removal animation on fully drawn ones whose
 * cell is on screen. RemoveColorAction later deletes the item. release disposes every subscription
 * made on attach.
 */
package com.obnenor.base.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.obnenor.base.R
import game.pixels.ColorStatusTracker.ColorStatus
import game.pixels.PixelGrid
import com.obnenor.base.view.ColorItemView

import io.reactivex.disposables.CompositeDisposable

import java.lang.ref.WeakReference

import kotlin.math.max

class ColorsAdapter : RecyclerView.Adapter<ColorsAdapter.ViewHolder>() {

    internal val items: MutableList<ColorStatus> = mutableListOf()

    /**
     * A weak reference does not keep the grid alive; once the grid is collected, binding and
     * refreshing quietly do nothing.
     */
    private var pixels: WeakReference<PixelGrid>? = null
    /**
     * Starts at -1, which highlights no cell unless an item actually has that code.
     */
    private var currentColor = -1
    private val compositeDisposable: CompositeDisposable = CompositeDisposable()

    fun setCurrentColorCode(colorCode: Int) {
        val prev = getItemByColorCode(currentColor)
        val prevIndex = items.indexOf(prev)

        val now = getItemByColorCode(colorCode)
        val nowIndex = items.indexOf(now)

        currentColor = colorCode
        // The old cell is redrawn to clear its highlight, except when its color is fully drawn or
        // when nothing was selected before.
        if (prev?.isFullyDrawn != true) {
            if (prevIndex >= 0) {
                notifyItemChanged(prevIndex)
            }
        }
        if (nowIndex >= 0) {
            notifyItemChanged(nowIndex)
        }
    }

    fun setPixels(pixels: PixelGrid) {
        this.pixels = WeakReference(pixels)
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        refreshItems(recyclerView)
        pixels?.get()?.let { pixels ->
            compositeDisposable.add(pixels.colorBuckets.getStatusSubject().subscribe {
                if (it.isComplete) {
                    refreshItems(recyclerView)
                }
            })
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.il_color, parent, false)
        return ViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        getItem(position)?.let { item ->
            pixels?.get()?.let { pixels ->
                holder.bindColorItem().apply {
                    color = pixels.getPaletteColor(item.colorCode)
                    // The number shown is one-based, so colorCode 0 displays as 1.
                    setColorCode(item.colorCode + 1)
                    setSelected(currentColor == item.colorCode)
                    invalidate()
                }
            }
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    fun getItem(index: Int): ColorStatus? {
        return items.getOrNull(index)
    }

    private fun getItemByColorCode(colorCode: Int): ColorStatus? {
        return items.find { it.colorCode == colorCode }
    }

    internal fun getColorIndex(item: ColorStatus): Int {
        return items.indexOf(item)
    }

    // Completed colors already shown are animated out; new unfinished colors are appended.
    private fun refreshItems(recyclerView: RecyclerView) {
        val pixels = pixels?.get() ?: return

        val array = pixels.colorBuckets
        val actual = array.getColorStatuses()
            .sortedWith(ColorComparator())

        // Colors that are in items but missing from actual are left untouched here; items shrink
        // only through RemoveColorAction.
        for (colorItem in actual) {
            val copy = items.find { colorItem.colorCode == it.colorCode }
            if (copy != null) {
                // Only a completed color whose cell is currently laid out gets animated out; an
                // off-screen one stays in items until a later refresh finds it visible.
                if (copy.isFullyDrawn) {
                    val index = getColorIndex(copy)
                    if (index >= 0) {
                        val holder = recyclerView.findViewHolderForAdapterPosition(index)
                        if (holder != null) {
                            (holder.itemView as? ColorItemView)?.also {
                                it.playFrames(RemoveColorAction(copy, this, recyclerView))
                            }
                        }
                    }
                }
            } else {
                if (!colorItem.isFullyDrawn) {
                    items += colorItem
                    // After the append, itemCount is at least 1, so this is the index of the new
                    // last item.
                    notifyItemInserted(max(0, itemCount - 1))
                }
            }
        }
    }

    fun release() {
        compositeDisposable.dispose()
    }

    inner class ViewHolder(private val v: View) : RecyclerView.ViewHolder(v) {
        fun bindColorItem(): ColorItemView {
            // Throws if the inflated layout lacks a ColorItemView with this id.
            return (v.findViewById(R.id.colorItemView) as ColorItemView?)!!
        }
    }
}
