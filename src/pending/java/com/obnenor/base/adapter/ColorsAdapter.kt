package com.obnenor.base.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.obnenor.base.R
import com.obnenor.base.model.ColorModel.ColorItem
import com.obnenor.base.model.PixelArt
import com.obnenor.base.view.ColorItemView

import io.reactivex.disposables.CompositeDisposable

import java.lang.ref.WeakReference

import kotlin.math.max

class ColorsAdapter : RecyclerView.Adapter<ColorsAdapter.ViewHolder>() {

    internal val items: MutableList<ColorItem> = mutableListOf()

    /**
     * Held weakly: once the PixelArt is gone, binding and refreshing do nothing.
     */
    private var pixels: WeakReference<PixelArt>? = null
    /**
     * -1 until setCurrentColorCode is first called.
     */
    private var currentColor = -1
    private val compositeDisposable: CompositeDisposable = CompositeDisposable()

    fun setCurrentColorCode(colorCode: Int) {
        val prev = getItemByColorCode(currentColor)
        val prevIndex = items.indexOf(prev)

        val now = getItemByColorCode(colorCode)
        val nowIndex = items.indexOf(now)

        currentColor = colorCode
        // A completed previous color is not rebound; only unfinished ones lose their highlight
        // here.
        if (prev?.isCompleted() != true) {
            if (prevIndex >= 0) {
                notifyItemChanged(prevIndex)
            }
        }
        if (nowIndex >= 0) {
            notifyItemChanged(nowIndex)
        }
    }

    fun setPixels(pixels: PixelArt) {
        this.pixels = WeakReference(pixels)
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        refreshItems(recyclerView)
        // Subscribed once per attach. After release(), the disposed CompositeDisposable disposes
        // anything added to it, so a later attach gets no updates.
        pixels?.get()?.let { pixels ->
            compositeDisposable.add(pixels.getPalette().getUpdates().subscribe {
                if (it.hasChanges()) {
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
                    setColor(pixels.getColor(item.getColorCode()))
                    // The number shown is one-based, so code 0 displays as 1.
                    colorCode = item.getColorCode() + 1
                    setSelected(currentColor == item.getColorCode())
                    invalidate()
                }
            }
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    fun getItem(index: Int): ColorItem? {
        return items.getOrNull(index)
    }

    private fun getItemByColorCode(colorCode: Int): ColorItem? {
        return items.find { it.getColorCode() == colorCode }
    }

    internal fun getColorIndex(item: ColorItem): Int {
        return items.indexOf(item)
    }

    // Completed colors already shown are animated out; new unfinished colors are appended.
    private fun refreshItems(recyclerView: RecyclerView) {
        val pixels = pixels?.get() ?: return

        val array = pixels.getPalette()
        val actual = array.getItems()
            .sortedWith(ColorComparator())

        // Sorting only orders newly appended colors among themselves. Existing items keep their
        // positions, so a new lower code still lands at the end.
        for (colorItem in actual) {
            val copy = items.find { colorItem.getColorCode() == it.getColorCode() }
            if (copy != null) {
                if (copy.isCompleted()) {
                    val index = getColorIndex(copy)
                    if (index >= 0) {
                        // Only on-screen rows animate out. An offscreen completed item stays in
                        // the list until a later refresh finds its row visible.
                        val holder = recyclerView.findViewHolderForAdapterPosition(index)
                        if (holder != null) {
                            (holder.itemView as? ColorItemView)?.also {
                                it.playFrames(RemoveColorAction(copy, this, recyclerView))
                            }
                        }
                    }
                }
            } else {
                if (!colorItem.isCompleted()) {
                    items += colorItem
                    // Position of the item just appended: 4 after the list grows to 5.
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
            // Throws if the inflated layout has no colorItemView.
            return (v.findViewById(R.id.colorItemView) as ColorItemView?)!!
        }
    }
}
