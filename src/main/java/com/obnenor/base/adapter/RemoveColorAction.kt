/*
 * Removes one color from ColorsAdapter when invoked; refreshItems passes it to
 * ColorItemView.playFrames.
 */
package com.obnenor.base.adapter

import androidx.recyclerview.widget.RecyclerView

import timber.log.Timber

import game.pixels.ColorStatusTracker.ColorStatus

internal class RemoveColorAction(
    private val item: ColorStatus,
    private val adapter: ColorsAdapter,
    private val recyclerView: RecyclerView
) : () -> Unit {
    override fun invoke() {
        removeColor()
    }

    fun removeColor() {
        // The index is looked up when the action runs, because earlier removals may have shifted
        // positions; an item that is already gone gives -1 and is skipped.
        val index = adapter.getColorIndex(item)
        if (index >= 0) {
            try {
                adapter.items.removeAt(index)
                adapter.notifyItemRemoved(index)
            } catch (e: IndexOutOfBoundsException) {
                Timber.e(e)
            }
        }
    }
}
