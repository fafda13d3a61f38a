/*
 * Turns single-finger touches on a grid of 32-pixel cells into TouchEvents published through
 * clickSubject. A press starts timing at ACTION_DOWN. An ACTION_MOVE more than 180 ms later counts
 * as a drag and publishes MOVE once for each newly entered cell. ACTION_UP publishes UP when
 * lifting in the last MOVE cell and CLICK otherwise, provided a drag happened or down and up hit
 * the same cell. setPicture must be called first, since cellAt reads the picture's pixels and no
 * touch is handled without one.
 */
package com.obnenor.unicorn.view;

import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.obnenor.unicorn.banner.Pixel;
import com.obnenor.unicorn.banner.TouchEvent;
import com.obnenor.unicorn.model.PictureData;

import io.b.j.b_2;

public class NumbersLayer extends FrameLayout {
    private PictureData picture;
    private Pixel pressedCell;
    private long pressTime = 0;
    /**
     * Starts at (-1,-1), which no touch inside the view floors to, so the first MOVE of a drag
     * always publishes. It is cleared after an UP in that cell and on cancel or outside.
     */
    private Point lastCell;
    private final b_2<TouchEvent> clickSubject = b_2.i();
    private boolean dragging = false;

    public NumbersLayer(Context context) {
        super(context);
        lastCell = new Point(-1,-1);
    }

    public NumbersLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        lastCell = new Point(-1,-1);
    }

    public NumbersLayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        lastCell = new Point(-1,-1);
    }

    public void setPicture(PictureData picture) {
        this.picture = picture;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // True is returned on every path, including this early exit and the multi-pointer one, so
        // no touch reaches views beneath this layer.
        if (picture == null)
            return true;

        if (event.getPointerCount() != 1)
            return true;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                dragging = false;
                pressTime = System.currentTimeMillis();
                pressedCell = cellAt(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_UP:
                pressTime = 0;
                Pixel up = cellAt(event.getX(), event.getY());
                // A cell is floor(coordinate/32); for example, x=70, y=40 is column 2, row 1.
                Point point = new Point((int)Math.floor(event.getX() / 32.0F),
                        (int)Math.floor(event.getY() / 32.0F));
                // A tap that slides into another cell before 180 ms is dropped, and a null cell
                // from cellAt at either end also drops a tap that is not a drag.
                if (dragging || ((pressedCell != null && up != null && pressedCell.equals(up)))) {
                    publishClick(point, lastCell != null && lastCell.equals(point)
                            ? TouchEvent.TouchType.UP : TouchEvent.TouchType.CLICK);
                    if(lastCell != null && lastCell.equals(point)){
                        lastCell = null;
                    }

                }
                dragging = false;
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                pressTime = 0;
                dragging = false;
                pressedCell = null;
                lastCell = null;
                break;
            case MotionEvent.ACTION_MOVE:
                long time = System.currentTimeMillis() - pressTime;
                // The 180 ms threshold separates a tap from a drag; a MOVE still inside lastCell
                // publishes nothing.
                if (time > 180) {
                    dragging = true;
                    final Point cellPoint = new Point((int)Math.floor(event.getX() / 32.0F),
                            (int)Math.floor(event.getY() / 32.0F));
                    if(lastCell != null && cellPoint.equals(lastCell)){
                        break;
                    }
                    publishClick(cellPoint, TouchEvent.TouchType.MOVE);
                    lastCell = cellPoint;
                }
                break;
        }

        return true;
    }

    private Pixel cellAt(float x, float y) {
        int col = (int) Math.floor(x / 32.0F);
        int row = (int) Math.floor(y / 32.0F);
        return picture.getPixels().getPixel(col, row);
    }

    private void publishClick(Point point, TouchEvent.TouchType type) {
        clickSubject.a_(new TouchEvent(point, type));
    }

    public b_2<TouchEvent> getClickPublishSubject() {
        return clickSubject;
    }

    @Override
    protected void onDetachedFromWindow() {
        picture=null;
        clickSubject.D_();

        Drawable background = getBackground();
        // The background is detached before its bitmap is recycled, so the view is not left
        // holding a recycled bitmap to draw.
        if (background != null && background instanceof BitmapDrawable) {
            setBackground(null);
            BitmapDrawable bitmapDrawable = (BitmapDrawable) background;
            if (bitmapDrawable.getBitmap() != null && !bitmapDrawable.getBitmap().isRecycled()) {
                bitmapDrawable.getBitmap().recycle();
            }
        }
        super.onDetachedFromWindow();
    }
}
