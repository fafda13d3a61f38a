/*
 * Spaces the items of a grid RecyclerView around its edges. It caches the GridLayoutManager and
 * its span count, and sets each item's offsets from its row and column.
 */
package com.obnenor.unicorn.decorator;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.DimenRes;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class GridSpaceItemDecoration extends RecyclerView.ItemDecoration {

    private int space;
    private int spanCount = 1;
    private GridLayoutManager layoutManager;

    public GridSpaceItemDecoration(Context context, @DimenRes int space) {
        this.space = context.getResources().getDimensionPixelOffset(space);
        // Cuts the gap by a quarter with integer division, so 16 px becomes 12 and 10 px becomes
        // 8.
        this.space = this.space - this.space / 4;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The span count is read again only when a different layout manager appears. The cast
        // throws ClassCastException if the manager is not a GridLayoutManager.
        if (layoutManager != parent.getLayoutManager() && parent.getLayoutManager() != null) {
            layoutManager = (GridLayoutManager) parent.getLayoutManager();
            spanCount = layoutManager.getSpanCount();
        }

        int position = parent.getChildAdapterPosition(view);
        int column = position % spanCount;

        if (position < spanCount) {
            outRect.top = space;
        } else {
            outRect.top = space / 2;
        }

        // The bottom is space minus half of it, so with an odd space of 9, a bottom of 5 plus the
        // next row's top of 4 still add up to 9.
        outRect.bottom = space - space / 2;

        // With space 12 and three columns, the offsets are: column 0 left 12 and right 6, the
        // middle column 9 and 9, the last column 6 and 12. With one column every item takes this
        // branch.
        if (column == 0) {
            outRect.left = space;
            outRect.right = space / 2;
        } else if (column == spanCount - 1) {
            outRect.left = space / 2;
            outRect.right = space;
        } else {
            outRect.left = space / 2 + space / 4;
            outRect.right = space / 2 + space / 4;
        }
    }

}
