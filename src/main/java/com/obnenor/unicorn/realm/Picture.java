/*
 * Realm-persisted picture record that also carries a non-persisted PixelMapRepository for loading
 * and saving its drawn pixels. The asset path points at the picture's source, and the id names a
 * per-picture JSON file of drawings. loadDrawingsTo feeds both to the repository, and the render
 * methods build a PreviewRenderer over this picture to produce preview bitmaps asynchronously.
 */
package com.obnenor.unicorn.realm;

import android.content.Context;
import android.graphics.Bitmap;

import com.obnenor.unicorn.data.PixelMapRepository;
import com.obnenor.unicorn.render.PreviewRenderer;

import io.reactivex.Single;
import io.reactivex.subjects.PublishSubject;
import io.realm.RealmObject;
import io.realm.annotations.Ignore;

import org.json.JSONException;

public class Picture extends RealmObject {
    private long id;
    private int order;
    private long categoryId;

    private String path;
    private String checksum;
    private boolean enabled;
    private boolean free;
    private long createdAt;
    private long updatedAt;
    private boolean downloaded;

    @Ignore
    private final PixelMapRepository drawer;

    public Picture() {
        drawer = new PixelMapRepository();
    }

    public long getId() {
        return this.id;
    }

    public String getDrawingsFilePath() {
        return getDrawingsFilePath(getId());
    }

    /**
     * Static so the file name can be built from an id without a Picture; id 42 gives
     * drawn_pixels_42.json.
     */
    public static String getDrawingsFilePath(long id) {
        return "drawn_pixels_" + id + ".json";
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setCategoryId(long categoryId) {
        this.categoryId = categoryId;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isFree() {
        return free;
    }

    public void setFree(boolean free) {
        this.free = free;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public long getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(long updatedAt) {
        this.updatedAt = updatedAt;
    }

    public boolean isDownloaded() {
        return downloaded;
    }

    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }

    public void setChecksum(String checksum) {
        this.checksum = checksum;
    }

    public PixelMapRepository getDrawer() {
        return drawer;
    }

    /**
     * Passes the asset path and this id's drawings file to drawer.loadAllData. JSON errors reach
     * the caller.
     */
    public void loadDrawingsTo(Context context) throws JSONException {
        drawer.loadAllData(context, getPath(), getDrawingsFilePath());
    }

    /**
     * Each call creates a new PreviewRenderer. This variant passes 100 to render, while
     * renderDrawingsAsync uses the no-argument form.
     */
    public Single<Bitmap> renderSmallDrawingsAsync() {
        return new PreviewRenderer(this).render(100);
    }

    public Single<Bitmap> renderDrawingsAsync() {
        return new PreviewRenderer(this).render();
    }

    /**
     * Returns the repository's subject itself, so every subscriber for this Picture instance
     * shares one stream of completion events.
     */
    public PublishSubject<Boolean> getSaveProgress() {
        return drawer.getCompletionSubject();
    }
}
