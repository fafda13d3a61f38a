/*
 * Item decoration giving every list item the same side padding and halving the vertical gaps, so
 * two neighbouring items are spaced by one full padding.
 */
package com.obnenor.unicorn.support.recyclerview

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.annotation.DimenRes
import androidx.recyclerview.widget.RecyclerView

class GamesListDecorator(val context: Context, @DimenRes spaceRes: Int): RecyclerView.ItemDecoration() {
    private val edgePadding = context.resources.getDimensionPixelOffset(spaceRes)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        val totalCount = state.itemCount
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) return
        outRect.set(edgePadding, edgePadding, edgePadding, edgePadding)
        // For padding 16: the first item gets 16 top and 8 bottom, the last gets 8 top and 16
        // bottom, and the others get 8 each. A lone item takes the first branch.
        when (position) {
            0 -> outRect.bottom = edgePadding / 2
            totalCount - 1 -> outRect.top = edgePadding / 2
            else -> {
                outRect.top = edgePadding / 2
                outRect.bottom = edgePadding / 2
            }
        }
    }
}
