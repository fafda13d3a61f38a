/*
 * Draws a tool button: one of three bitmaps is scaled to the view's height and centred, and,
 * unless the helper reports unlimited use, the remaining count is painted over it. Nothing is
 * drawn until setBucketToolsHelper supplies a LifeCounter. Each setter invalidates, so onDraw
 * picks up the new counter, selection or helper.
 */
package com.obnenor.unicorn.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.obnenor.unicorn.R;
import com.obnenor.unicorn.util2.BitmapUtils;
import com.obnenor.unicorn.util2.DrawUtils;
import com.obnenor.unicorn.util2.LifeCounter;
import com.obnenor.unicorn.util2.TypefaceHolder;

public class BucketTool extends View {

    private Bitmap bucketBitmap;
    private Bitmap premiumBitmap;
    private Bitmap inactiveBitmap;
    private Paint paint;
    private Paint textPaint;
    private LifeCounter helper;
    /**
     * Zero or any negative value counts as empty: with a limited helper, the inactive image is
     * shown and no number is drawn.
     */
    private int counter = 0;

    public BucketTool(Context context) {
        super(context);
        initResources();
    }

    public BucketTool(Context context, AttributeSet attrs) {
        super(context, attrs);
        initResources();
    }

    public BucketTool(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initResources();
    }

    private void initResources() {
        paint = new Paint();
        textPaint = new Paint(paint);
        textPaint.setColor(Color.WHITE);
        textPaint.setTypeface(TypefaceHolder.getInstance().typeface);
        bucketBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bucket_btn);
        premiumBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bucket_btn_premium);
        inactiveBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bucket_unactive_btn);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (helper == null)
            return;

        if (bucketBitmap != null) {
            // Scale is fitted to height only. For example, a 200x100 bitmap in a 300x120 view
            // gives scale 1.2 and a 240x120 destination, with offsetLeft 150-120=30 and offsetTop
            // 0, so a wide image can overflow a narrow view sideways.
            float scale = getHeight() / (float) bucketBitmap.getHeight();
            int scaledWidth = (int) (bucketBitmap.getWidth() * scale);
            int scaledHeight = (int) (bucketBitmap.getHeight() * scale);
            int offsetLeft = getWidth() / 2 - scaledWidth / 2;
            int offsetTop = getHeight() / 2 - scaledHeight / 2;

            // The same source rectangle, taken from the bucket bitmap, is used for all three
            // images, so each maps onto the destination as intended only when it has the bucket
            // image's size.
            Rect src = new Rect(0, 0, bucketBitmap.getWidth(), bucketBitmap.getHeight());
            Rect dst = new Rect(offsetLeft, offsetTop, offsetLeft + scaledWidth, offsetTop + scaledHeight);

            if (counter <= 0 && !helper.isUnlimited()) {
                canvas.drawBitmap(inactiveBitmap, src, dst, paint);
            } else {
                if (isSelected()) {
                    canvas.drawBitmap(helper.isUnlimited() ? premiumBitmap : bucketBitmap, src, dst, paint);
                } else {
                    // When not selected, the chosen image is converted to grayscale at draw time;
                    // the inactive image is never converted.
                    canvas.drawBitmap(BitmapUtils.toGrayscale(helper.isUnlimited() ? premiumBitmap : bucketBitmap), src, dst, paint);
                }


                // The count is centred on a point 79% across and 29% down the drawn image, at 40%
                // of its height. In the 240x120 example that is (219.6, 34.8) with text size 48,
                // shifted back by half the measured text bounds.
                PointF textPos = new PointF(offsetLeft + scaledWidth * 0.79f, offsetTop + scaledHeight * 0.29f);
                float textSize = scaledHeight * 0.4f;
                if (!helper.isUnlimited()) {
                    textPaint.setTextSize(textSize);
                    String text = String.valueOf(counter);
                    Point textBounds = DrawUtils.measureText(text, textPaint);
                    canvas.drawText(text, textPos.x - textBounds.x / 2, textPos.y - textBounds.y / 2, textPaint);
                }
            }
        }
    }

    public int getCounter() {
        return counter;
    }

    public void setCounter(int counter) {
        this.counter = counter;
        invalidate();
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        invalidate();
    }

    public void setBucketToolsHelper(LifeCounter helper) {
        this.helper = helper;
        invalidate();
    }
}
