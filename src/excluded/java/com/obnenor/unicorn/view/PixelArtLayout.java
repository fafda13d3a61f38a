/*
 * Builds the zoomable pixel-art view: initView inflates pixel_art_content as ZoomLayout's single
 * child and binds the container, the number layer and the drawn layer. The zoom limits are
 * mirrored in minZoom and maxZoom. onMatrixChanged reports zoom as a 0–100 percentage through
 * zoomSubject. While zoom is exactly 1, a quick single tap zooms in instead of reaching the
 * layers. Pixel touches come from NumbersLayer, and spawnParticles overlays a short particle burst
 * on a cell. Detaching unbinds the views, after which the bound fields are null.
 */
package com.obnenor.unicorn.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.obnenor.unicorn.R;
import com.obnenor.unicorn.banner.TouchEvent;
import com.obnenor.unicorn.model.PictureData;
import com.obnenor.unicorn.util2.AppUtils;
import com.plattysoft.leonids.ParticleSystem;

import io.b.b.a_2;
import io.b.d_2;
import io.b.j.b_2;

public class PixelArtLayout extends ZoomLayout {

    @BindView(R.id.pixelArtContainer)
    ViewGroup pixelArtContainer;
    @BindView(R.id.imgNumbers)
    NumbersLayer imgNumbers;
    @BindView(R.id.imgDrawn)
    DrawnLayer imgDrawn;

    private Unbinder unbinder;
    private final a_2 disposables = new a_2();
    private final b_2<Float> zoomSubject = b_2.i();
    /**
     * Holds the last clamped zoom reported; onMatrixChanged publishes only when the clamped value
     * differs from it.
     */
    private float currentZoom = 1f;
    /**
     * These defaults match the 1 to 3 limits that ZoomLayout's constructor sets on the engine.
     */
    private float minZoom = 1f;
    private float maxZoom = 3f;
    private final Paint paint = new Paint();
    private final int particleDurationMs = 300;
    private final int particleCount = 6;
    private long lastTapTime = 0;

    public PixelArtLayout(Context context) {
        super(context);
        initView();
    }

    public PixelArtLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PixelArtLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (unbinder != null) {
            unbinder.unbind();
        }

        disposables.c();
        super.onDetachedFromWindow();
    }

    private void initView() {
        paint.setStyle(Paint.Style.FILL);
        inflate(getContext(), R.layout.pixel_art_content, this);
        unbinder = ButterKnife.bind(this);
    }

    public void setPicture(PictureData pictureData) {
        imgNumbers.setPicture(pictureData);
    }

    public float getMinZoom() {
        return minZoom;
    }

    public void setMinZoom(float minZoom) {
        this.minZoom = minZoom;
        getEngine().setMinZoom(this.minZoom, 0);
    }

    public float getMaxZoom() {
        return maxZoom;
    }

    public void setMaxZoom(float maxZoom) {
        this.maxZoom = maxZoom;
        getEngine().setMaxZoom(this.maxZoom, 0);
    }

    public void setZoomVal(float zoom, boolean animate) {
        getEngine().setZoom(zoom, animate);
    }

    private void zoomTo(float percentZoom, boolean animate) {
        float zoom = AppUtils.INSTANCE.getValueFromRangePercent(minZoom, maxZoom, percentZoom);
        getEngine().setZoom(zoom, animate);

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        // At zoom 1, every single-pointer event is swallowed here and reaches neither the engine
        // nor the layers. A DOWN followed by an UP within 300 ms zooms, animated, to 75% of the
        // range and publishes 75. Multi-pointer events still pass through, so pinching works.
        if (getEngine().getZoom() == 1f && motionEvent.getPointerCount() == 1) {
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                lastTapTime = System.currentTimeMillis();
            }
            if (motionEvent.getAction() == MotionEvent.ACTION_UP && System.currentTimeMillis() - lastTapTime <= 300) {
                zoomTo(75, true);
                zoomSubject.a_(75f);
            }
            return true;
        }
        return super.dispatchTouchEvent(motionEvent);
    }

    public void spawnParticles(Activity activity, int col, int row, int color) {
        FrameLayout layout = new FrameLayout(getContext());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(1, 1);
        // The 1x1 anchor sits at the centre of a 32-pixel cell; for example, column 2, row 3 gives
        // margins 80 and 112.
        params.leftMargin = col * 32 + 16;
        params.topMargin = row * 32 + 16;
        layout.setLayoutParams(params);
        layout.setTranslationX(getTranslationX());
        layout.setTranslationY(getTranslationY());
        layout.setLayerType(LAYER_TYPE_HARDWARE, null);
        pixelArtContainer.addView(layout);

        // Particles are half a cell wide at the current scale; for example, scale 2 gives 64/2 =
        // 32 pixels square.
        int bitmapSize = (int) (getEngine().getScale() * 32.0F) / 2;

        Bitmap bitmap = Bitmap.createBitmap(bitmapSize, bitmapSize, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bitmap);
        paint.setColor(color);
        canvas.drawRect(0, 0, bitmap.getWidth(), bitmap.getHeight(), paint);

        // paint is shared across calls, so the bitmap is filled before posting. The burst starts
        // 10 ms later, and the anchor is removed particleDurationMs after that. The null check
        // covers the case where unbinding has cleared pixelArtContainer in the meantime.
        new Handler().postDelayed(
                () -> {
                    ParticleSystem particleSystem = new ParticleSystem(activity, particleCount, bitmap, particleDurationMs);
                    particleSystem.a((long) particleDurationMs)
                            .a(getEngine().getScale() * 0.09f, getEngine().getScale() * 0.12f)
                            .a(layout, particleCount);
                    new Handler().postDelayed(
                            () -> {
                                if (pixelArtContainer != null && layout != null) {
                                    pixelArtContainer.removeView(layout);
                                }
                            }, particleDurationMs);
                }, 10);
    }

    @Override
    public void onMatrixChanged(ZoomEngine engine, Matrix matrix) {
        super.onMatrixChanged(engine, matrix);
        float normalizedZoom = engine.getZoom();
        if (normalizedZoom > maxZoom) {
            normalizedZoom = maxZoom;
        }
        if (normalizedZoom < minZoom) {
            normalizedZoom = minZoom;
        }

        if (currentZoom == normalizedZoom)
            return;

        // Clamped zoom maps linearly onto 0–100; for example, zoom 2 with limits 1 and 3 gives
        // (2-1)/(3-1)*100 = 50.
        float val = (normalizedZoom - minZoom) / (maxZoom - minZoom) * 100;
        zoomSubject.a_(val);
        currentZoom = normalizedZoom;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // The drawn layer takes the number layer's layout size. The fields are set after
        // super.onLayout and no layout is requested, so the change takes effect at a later measure
        // pass.
        imgDrawn.getLayoutParams().width = imgNumbers.getLayoutParams().width;
        imgDrawn.getLayoutParams().height = imgNumbers.getLayoutParams().height;
    }

    //API
    public d_2<Float> getZoomPercentChangedObservable() {
        return zoomSubject;
    }

    public d_2<TouchEvent> getPixelClickObservable() {
        return imgNumbers.getClickPublishSubject();
    }

    public ViewGroup getPixelArtContainer() {
        return pixelArtContainer;
    }

    public NumbersLayer getImgNumbers() {
        return imgNumbers;
    }

    public DrawnLayer getDrawnLayer() {
        return imgDrawn;
    }
}
