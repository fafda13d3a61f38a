package com.obnenor.unicorn.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class TileLayout extends RelativeLayout {

    public TileLayout(Context context) {
        super(context);
    }

    public TileLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TileLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // Uses the width spec for both dimensions to keep the tile square
    @Override
    public void onMeasure(int i, int j) {
        // The parent's height constraint is ignored entirely. An exact 200 px width measures as
        // 200 x 200 whatever height was offered.
        super.onMeasure(i, i);
    }
}
