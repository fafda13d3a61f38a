/*
 * Displays a palette as ColorItemView cells, one per color index in the list given to swapData.
 * Each bind reads the real color from a PixelGrid that is held only weakly, so the adapter does
 * not keep the grid alive. Until setPixels is called, or once the grid is collected, bound cells
 * are left unchanged. List changes go through DiffUtil on the old and new index lists.
 * setCurrentColorCode redraws only the previous and the new selected cells.
 */
package com.obnenor.unicorn.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.obnenor.unicorn.R
import com.obnenor.unicorn.view.ColorItemView
import io.reactivex.disposables.CompositeDisposable
import game.pixels.PixelGrid
import java.lang.ref.WeakReference

class ColorsAdapter : RecyclerView.Adapter<ColorsAdapter.ViewHolder>() {

    inner class ViewHolder(private val v : View) : RecyclerView.ViewHolder(v) {
        fun bindColorItem() : ColorItemView = v.findViewById<ColorItemView>(R.id.colorItemView)!!
    }

    /**
     * Items are plain color indices, so identity and contents are both plain equality; the
     * constructor takes the new list first, then the old.
     */
    class ColorItemDiffUtilCallback(var newList: List<Int>, var oldList: List<Int>) : DiffUtil.Callback() {
        override fun getOldListSize() = oldList.size

        override fun getNewListSize() = newList.size

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
            oldList[oldItemPosition] == newList[newItemPosition]

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
            oldList[oldItemPosition] == newList[newItemPosition]
    }


    private var pixels : WeakReference<PixelGrid>? = null
    private var itemsOld : List<Int> = listOf()
    private var items : List<Int> = listOf()
    private val compositeDisposable = CompositeDisposable()
    /**
     * Starts at -1, so the first setCurrentColorCode finds no previous cell to redraw unless the
     * list itself holds -1.
     */
    private var currentColor : Int = -1

    /**
     * Returns the code itself when present, so it only tells presence; for an absent code
     * indexOf(null) then yields -1.
     */
    private fun getItemByColorCode(colorCode: Int) : Int? = items.firstOrNull {
        it == colorCode
    }

    private fun refreshData() {
        // detectMoves is true, so indices that change order are dispatched as moves rather than as
        // removals and inserts.
        DiffUtil.calculateDiff(ColorItemDiffUtilCallback(items, itemsOld), true).dispatchUpdatesTo(this)
    }

    private fun setItems(value : List<Int>) {
        // The current list must be saved before it is replaced, since the diff compares it with
        // the new one.
        itemsOld = items
        items = value
        refreshData()
    }

    /**
     * For example, with items [4, 7, 9], getIndex(7) returns 1 and getIndex(5) returns -1.
     */
    fun getIndex(colorCode: Int) : Int {
        val item = getItemByColorCode(colorCode)
        return items.indexOf(item)
    }

    fun getItem(position: Int) : Int? {
        return items.getOrNull(position)
    }

    override fun getItemCount(): Int = items.count()

    override fun getItemId(position: Int): Long {
        return items[position].toLong()
    }

    fun release() {
        compositeDisposable.clear()
    }

    fun setCurrentColorCode(colorCode: Int) {
        val selected = getItemByColorCode(currentColor)
        // Both indices are looked up before currentColor changes; the first is the previous choice
        // and the second the new one, and redrawing both moves the highlight.
        val selectedIndex = items.indexOf(selected)

        val unselected = getItemByColorCode(colorCode)
        val unselectedIndex = items.indexOf(unselected)

        this.currentColor = colorCode
        if(selectedIndex >= 0) notifyItemChanged(selectedIndex)
        if(unselectedIndex >= 0) notifyItemChanged(unselectedIndex)
    }

    fun setPixels(pixels: PixelGrid) {
        this.pixels = WeakReference(pixels)
    }

    fun swapData(colorsCodes: List<Int>) {
        setItems(colorsCodes)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        getItem(position)?.let {colorIndex ->
            pixels?.get()?.let {p ->
                holder.bindColorItem().apply {
                    color = p.getPaletteColor(colorIndex)
                    // The number shown is one-based, so index 0 displays as 1.
                    setColorCode(colorIndex + 1)
                    setSelected(currentColor == colorIndex)
                    invalidate()
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.il_color, parent, false)
        return ViewHolder(view)
    }

}
