/*
 * Draws a colour swatch as a blocky pixel-art tile on a grid of twelve cells across the view, with
 * the colour's code number centred on it. The layout callbacks record the size, and updateSizes
 * derives the cell size and text size from it. drawPixels then paints the border or drop shadow,
 * the body, and the highlight and shadow strips, and drawNumber paints the code in black or white
 * depending on the colour's lightness. The setters only store values and none calls invalidate, so
 * changes show at the next redraw.
 */
package com.obnenor.unicorn.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.obnenor.unicorn.R;
import com.obnenor.unicorn.util2.DrawUtils;
import com.obnenor.unicorn.util2.TypefaceHolder;

public class ColorItemView extends View {
    private Paint fillPaint, highlightPaint, shadowPaint, bottomShadowPaint, borderPaint, textPaint;

    private int colorCode = 0;
    private int color = Color.GRAY;
    private boolean selected = false;
    private boolean complete = false;

    private int viewWidth, viewHeight;
    private float cellSize = 0;

    public ColorItemView(Context context) {
        super(context);
        initPaints();
    }

    public ColorItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public ColorItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int h = getMeasuredHeight();
        int w = getMeasuredWidth();

        // The view is made square using the larger measured side; for example, 80x100 becomes
        // 100x100.
        int minSize = Math.max(w,h);
        setMeasuredDimension(minSize,minSize);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        viewWidth = right - left;
        viewHeight = bottom - top;
        super.onLayout(changed, left, top, right, bottom);
        updateSizes();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        viewWidth = w;
        viewHeight = h;
        super.onSizeChanged(w, h, oldw, oldh);
        updateSizes();
    }

    private void initPaints() {
        fillPaint = new Paint();
        fillPaint.setColor(color);
        fillPaint.setStyle(Paint.Style.FILL);

        highlightPaint = new Paint(fillPaint);
        highlightPaint.setColor(Color.WHITE);
        highlightPaint.setAlpha(20);

        shadowPaint = new Paint(fillPaint);
        shadowPaint.setColor(Color.BLACK);
        shadowPaint.setAlpha(40);

        bottomShadowPaint = new Paint(fillPaint);
        bottomShadowPaint.setColor(Color.BLACK);
        bottomShadowPaint.setAlpha(20);

        borderPaint = new Paint(fillPaint);
        borderPaint.setColor(ContextCompat.getColor(getContext(), R.color.colorSelectedBorder));
        borderPaint.setAlpha(255);

        textPaint = new Paint(fillPaint);
        textPaint.setColor(Color.WHITE);
        textPaint.setTypeface(TypefaceHolder.getInstance().typeface);

        updateSizes();
    }

    private void updateSizes() {
        fillPaint.setColor(color);
        // Text size follows 70% of the current height. Before the first layout the height is 0, so
        // the text size stays 0 until a layout or size change runs this again.
        textPaint.setTextSize(getHeight()*0.7f);


        // Integer division happens before the value is stored as a float: a 100-pixel width gives
        // cellSize 8, not 8.33.
        cellSize = viewWidth / 12;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        drawPixels(canvas);
        drawNumber(canvas);
    }

    private void drawPixels(Canvas canvas) {
        // The body is 6x8 cells centred in the view. For example, a 96x96 view with cellSize 8
        // gives a 48x64 body at left 24 and top 16, with one-cell side edges that leave notched
        // corners.
        float drawWidth = cellSize * 6;
        float drawHeight = cellSize * 8;

        float leftOffset = viewWidth / 2 - drawWidth / 2f;
        float topOffset = viewHeight / 2 - drawHeight / 2f;

        //Draw selection border or bottom shadow
        if (selected) {
            // The three border rectangles are painted before the body, so only a ring one cell
            // beyond the notched outline stays visible around it.
            canvas.drawRect(leftOffset -cellSize, topOffset, leftOffset +drawWidth +cellSize, topOffset +drawHeight, borderPaint);
            canvas.drawRect(leftOffset, topOffset -cellSize, leftOffset +drawWidth, topOffset +drawHeight +cellSize, borderPaint);

            canvas.drawRect(leftOffset -cellSize * 2, topOffset +cellSize, leftOffset +drawWidth +cellSize * 2, topOffset +drawHeight -cellSize, borderPaint);
        } else {

            // An unselected tile gets a one-cell shadow below the body, plus one-cell squares
            // filling the notches under the bottom ends of the side edges.
            canvas.drawRect(leftOffset, topOffset + drawHeight, leftOffset + drawWidth, topOffset + drawHeight + cellSize, bottomShadowPaint);

            canvas.drawRect(leftOffset - cellSize, topOffset + drawHeight - cellSize, leftOffset, topOffset + drawHeight, bottomShadowPaint);

            canvas.drawRect(leftOffset + drawWidth, topOffset + drawHeight - cellSize, leftOffset + drawWidth + cellSize, topOffset + drawHeight, bottomShadowPaint);
        }

        if (complete) {
            // The dimmed alpha must be set before the body is drawn; drawNumber keeps whatever
            // alpha textPaint has at this point.
            fillPaint.setAlpha(30);
            textPaint.setAlpha(30);
        } else {
            fillPaint.setAlpha(255);
            textPaint.setAlpha(255);
        }
        //Draw body
        canvas.drawRect(leftOffset, topOffset, leftOffset + drawWidth, topOffset + drawHeight, fillPaint);

        //Draw left edge
        canvas.drawRect(leftOffset - cellSize, topOffset + cellSize, leftOffset, topOffset + drawHeight - cellSize, fillPaint);

        //Draw right edge
        canvas.drawRect(leftOffset + drawWidth, topOffset + cellSize, leftOffset + drawWidth + cellSize, topOffset + drawHeight - cellSize, fillPaint);

        //Draw highlights
        canvas.drawRect(leftOffset, topOffset, leftOffset + drawWidth, topOffset + cellSize, highlightPaint);

        //Draw Shadows
        canvas.drawRect(leftOffset, topOffset + drawHeight - cellSize, leftOffset + drawWidth, topOffset + drawHeight, shadowPaint);

        //Left Shadow

        canvas.drawRect(leftOffset - cellSize, topOffset + drawHeight - cellSize * 2f, leftOffset, topOffset + drawHeight - cellSize, shadowPaint);

        //Right Shadow
        canvas.drawRect(leftOffset + drawWidth, topOffset + drawHeight - cellSize * 2f, leftOffset + drawWidth + cellSize, topOffset + drawHeight - cellSize, shadowPaint);

    }

    private void drawNumber(Canvas canvas) {
        Point size = DrawUtils.measureText(String.valueOf(colorCode), textPaint);

        // The centred left edge is scaled by 0.96, pulling the text slightly left. For example,
        // width 96 and text width 20 give (48-10)*0.96=36.48. The baseline sits half the text
        // height below the centre.
        float left = (viewWidth / 2 - size.x / 2) * 0.96f;
        float bottom = viewHeight / 2 + size.y / 2;

        // setColor also replaces the paint's alpha, so the alpha chosen in drawPixels is saved and
        // restored around it to keep completed tiles dimmed.
        int alpha = textPaint.getAlpha();
        if (DrawUtils.isLightColor(color)) {
            textPaint.setColor(Color.BLACK);
        } else {
            textPaint.setColor(Color.WHITE);
        }
        textPaint.setAlpha(alpha);

        canvas.drawText(String.valueOf(colorCode), left, bottom, textPaint);
    }

    public void setColorCode(int code) {
        colorCode = code;
        updateSizes();
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
        updateSizes();
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    @Override
    public void setSelected(boolean selected) {
        // Only the local flag changes; the View's own selected state is left as it was, and
        // isSelected reports this flag.
        this.selected = selected;
    }

    public void setIsComplete(boolean complete) {
        this.complete = complete;
    }
}
