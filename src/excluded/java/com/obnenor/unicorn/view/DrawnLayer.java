/*
 * A FrameLayout that intercepts every hover event, so hover events go to this layer itself instead
 * of its children.
 */
package com.obnenor.unicorn.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class DrawnLayer extends FrameLayout {
    public DrawnLayer(Context context) {
        super(context);
    }

    public DrawnLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawnLayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptHoverEvent(MotionEvent event) {
        return true;
    }
}
