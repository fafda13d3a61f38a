package com.obnenor.unicorn.render;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.obnenor.unicorn.data.Pixel;
import com.obnenor.unicorn.data.PixelMapRepository;
import com.obnenor.unicorn.realm.Picture;

import io.reactivex.Single;

/**
 * Draws a picture's pixel grid into a bitmap: painted cells in their palette colour, unpainted
 * cells of the picture in light grey, cells outside it transparent.
 */
public class PreviewRenderer {
    private static final int UNPAINTED = Color.rgb(230, 230, 230);

    private final Picture picture;

    public PreviewRenderer(Picture picture) {
        this.picture = picture;
    }

    /** One bitmap pixel per grid cell. */
    public Single<Bitmap> render() {
        return Single.fromCallable(this::draw);
    }

    /** Scaled without filtering so that the longer side is size pixels. */
    public Single<Bitmap> render(int size) {
        return render().map(bitmap -> {
            float scale = (float) size / Math.max(bitmap.getWidth(), bitmap.getHeight());
            return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), false);
        });
    }

    private Bitmap draw() {
        PixelMapRepository drawer = picture.getDrawer();
        int width = Math.max(1, drawer.getWidth());
        int height = Math.max(1, drawer.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        for (int column = 0; column < drawer.getWidth(); column++) {
            for (int row = 0; row < drawer.getHeight(); row++) {
                Pixel pixel = drawer.getPixel(column, row);
                int color = Color.TRANSPARENT;
                if (pixel.getCurrentColor() >= 0) {
                    color = drawer.getPaletteColor(pixel.getCurrentColor());
                } else if (pixel.getTargetColor() >= 0) {
                    color = UNPAINTED;
                }
                bitmap.setPixel(column, row, color);
            }
        }
        return bitmap;
    }
}
