/*
 * Adds extra horizontal space before the first item and after the last item of a RecyclerView.
 * Other sides repeat each item view's own padding as outer offsets.
 */
package com.obnenor.unicorn.decorator;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.DimenRes;
import androidx.recyclerview.widget.RecyclerView;

public class EdgeDecoration extends RecyclerView.ItemDecoration {

    private final int edgePadding;

    public EdgeDecoration(Context context, @DimenRes int edgePadding) {
        this.edgePadding = context.getResources().getDimensionPixelOffset(edgePadding);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The base call zeroes outRect, so an item with no adapter position keeps zero offsets
        // after the early return.
        super.getItemOffsets(outRect, view, parent, state);
        final int itemCount = state.getItemCount();
        final int itemPosition = parent.getChildAdapterPosition(view);
        if (itemPosition == RecyclerView.NO_POSITION) {
            return;
        }
        // The first-item check runs before the last-item check, so a one-item list gets only the
        // left edge padding.
        if (itemPosition == 0) {
            outRect.set(edgePadding, view.getPaddingTop(), view.getPaddingRight(), view.getPaddingBottom());
        } else if (itemCount > 0 && itemPosition == itemCount - 1) {
            outRect.set(view.getPaddingLeft(), view.getPaddingTop(), edgePadding, view.getPaddingBottom());
        } else {
            outRect.set(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), view.getPaddingBottom());
        }
    }
}
