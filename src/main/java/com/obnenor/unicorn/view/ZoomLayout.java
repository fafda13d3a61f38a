/*
 * Lays out one child at its natural size and lets a ZoomEngine pan and zoom it. Touches go to the
 * engine first. The engine's matrix arrives in onUpdate and is applied to the child in one of two
 * ways chosen by clickableChildren, which the constructor sets to true. addView records the child
 * and registers a layout listener that passes the child's size to the engine as the content size.
 */
package com.obnenor.unicorn.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.otaliastudios.zoom.ZoomEngine;

import timber.log.Timber;

/**
 * Single-child layout that pans and zooms its child through a {@link ZoomEngine}.
 */
public class ZoomLayout extends FrameLayout implements ZoomEngine.Listener {
    private static final String TAG = "ZoomLayout";

    private final ZoomEngine engine;
    private final Matrix matrix = new Matrix();
    /**
     * Scratch array for the 3x3 matrix entries read in onUpdate.
     */
    private final float[] matrixValues = new float[9];
    private View childView;
    private final RectF contentRect = new RectF();
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;


    // When true, the child is transformed through its own translation and scale
    // instead of drawing it through the canvas matrix.
    private boolean clickableChildren;

    public ZoomLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        engine = new ZoomEngine(context, this, this);
        engine.setScrollEnabled(true);
        engine.setZoomEnabled(true);
        engine.setMinZoom(1f, 0);
        engine.setMaxZoom(3f, 0);
        setHasClickableChildren(true);
    }

    public ZoomLayout(Context context) {
        this(context, null);
    }

    public ZoomLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int wMode = MeasureSpec.getMode(widthMeasureSpec);
        int hMode = MeasureSpec.getMode(heightMeasureSpec);
        // An unbounded dimension is rejected, as happens for height under a vertically scrolling
        // parent. The child is then measured unconstrained, so it keeps its natural size whatever
        // the layout's own size is.
        if(wMode == MeasureSpec.UNSPECIFIED || hMode == MeasureSpec.UNSPECIFIED) {
            throw new RuntimeException(TAG + " must be used with fixed dimensions (e.g. match_parent)");
        }
        int wSize = MeasureSpec.getSize(widthMeasureSpec);
        int hSize = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(wSize, hSize);
        int spec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        measureChildren(spec, spec);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Every addView overload ends here, so any second child, including one added by inflation,
        // throws.
        if(getChildCount() != 0) {
            throw new RuntimeException(TAG + " accepts only a single child.");
        }
        childView = child;
        layoutListener = () -> {
            // Runs on every global layout of the child's tree, so the engine's content size
            // follows the child's current width and height.
            contentRect.set(0, 0, childView.getWidth(), childView.getHeight());
            engine.setContentSize(contentRect);

        };
        childView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        Timber.d("AddListener " + child.toString());
        super.addView(child, index, params);
    }
    public void removeListeners(){
        // Requires a child to have been added, since childView is otherwise null.
        childView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        layoutListener = null;
        Timber.d("removeView " + childView.toString());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (engine.onInterceptTouchEvent(event)) {
            return true;
        }
        // Only when the engine declines does the event fall through to FrameLayout handling; with
        // clickableChildren false, it is left unhandled.
        return clickableChildren && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (engine.onTouchEvent(event)) {
            return true;
        }
        return clickableChildren && super.onTouchEvent(event);
    }

    @Override
    public void onIdle(ZoomEngine engine) {
    }

    @Override
    public void onUpdate(ZoomEngine engine, Matrix matrix) {
        // The matrix is copied so drawChild and setHasClickableChildren can reuse it later.
        this.matrix.set(matrix);
        if (clickableChildren) {
            if (getChildCount() > 0) {
                View child = getChildAt(0);
                this.matrix.getValues(matrixValues);
                // Pivot (0,0) makes the child's scale act from its top-left corner, matching the
                // matrix. For example, scale 2 with translation (-100,-50) doubles the child from
                // its origin, then shifts it 100 left and 50 up.
                child.setPivotX(0);
                child.setPivotY(0);
                child.setTranslationX(matrixValues[Matrix.MTRANS_X]);
                child.setTranslationY(matrixValues[Matrix.MTRANS_Y]);
                child.setScaleX(matrixValues[Matrix.MSCALE_X]);
                child.setScaleY(matrixValues[Matrix.MSCALE_Y]);
            }
        } else {
            invalidate();
        }
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        if(!clickableChildren) {
            // The saved canvas state is restored after the child draws, so the engine matrix
            // applies only to the child.
            int save = canvas.save();
            canvas.setMatrix(matrix);
            boolean more = super.drawChild(canvas, child, drawingTime);
            canvas.restoreToCount(save);
            return more;
        } else {
            return super.drawChild(canvas, child, drawingTime);
        }
    }

    private void setHasClickableChildren(boolean hasClickableChildren) {
        // Leaving clickable mode clears the child's own scale and translation, so the canvas
        // matrix is not applied on top of them.
        if (clickableChildren && !hasClickableChildren && getChildCount() > 0) {
            View child = getChildAt(0);
            child.setScaleX(1f);
            child.setScaleY(1f);
            child.setTranslationX(0f);
            child.setTranslationY(0f);
        }
        clickableChildren = hasClickableChildren;
        // Before the first layout, width and height are 0, so at construction this only records
        // the flag.
        boolean sizeKnown = getWidth() > 0 && getHeight() > 0;
        if(sizeKnown) {
            if(clickableChildren) {
                onUpdate(engine, matrix);
            } else {
                invalidate();
            }
        }
    }

    protected ZoomEngine getEngine() {
        return engine;
    }
}
