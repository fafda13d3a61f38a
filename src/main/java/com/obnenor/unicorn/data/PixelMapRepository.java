/*
 * Holds one coloring picture in memory: Pixel objects keyed by GridPosition, an ARGB palette, a
 * cell count per color and the latest ColorStatus per color. loadAllData builds the grid and
 * palette from an asset JSON only while the grid is empty, then applies a saved drawing on top;
 * setPixelColor later changes single cells. After each load or change the affected statuses are
 * recomputed and pushed to colorStatusSubject, and the overall completion flag is recomputed and
 * pushed to completionSubject only when it flips. loadPixelMapAsync hands the current grid to
 * FileUtils.savePixelMap.
 */
package com.obnenor.unicorn.data;

import android.content.Context;
import android.graphics.Color;
import android.util.SparseArray;
import android.util.SparseIntArray;

import com.obnenor.unicorn.utils.FileUtils;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import timber.log.Timber;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PixelMapRepository {
    /**
     * getPixelMap returns this same map, so callers read and can change live state.
     */
    private final HashMap<GridPosition, Pixel> pixels = new HashMap<>();
    /**
     * Color code to ARGB int; alpha is always 255.
     */
    private final SparseIntArray colorPalette = new SparseIntArray();
    /**
     * Color code to the number of cells whose target is that code; it becomes totalPixels in each
     * ColorStatus.
     */
    private final SparseIntArray colorCounts = new SparseIntArray();
    private final SparseArray<ColorStatus> colorStatuses = new SparseArray<>();
    private final PublishSubject<ColorStatus> colorStatusSubject = PublishSubject.create();
    private final PublishSubject<Boolean> completionSubject = PublishSubject.create();
    /**
     * -1 while there are no pixels, so getWidth and getHeight then return 0.
     */
    private int maxColumn = -1;
    private int maxRow = -1;
    /**
     * Last completion value; updateCompleted compares against it so it emits only on a change.
     */
    private boolean completed = false;

    /**
     * Either parse step can throw JSONException; because the asset step runs only while the grid
     * is empty, a second call keeps the existing grid and just reapplies the saved drawing.
     */
    public void loadAllData(Context context, String inputFilename, String drawnFilename) throws JSONException {
        Timber.d("loadAllData %s, %s", inputFilename, drawnFilename);
        if (pixels.size() == 0) {
            JSONObject rawPixelJson = FileUtils.loadJsonFromAssets(context, inputFilename);
            loadPaletteAndPixels(rawPixelJson);
        }
        JSONObject savedJson = FileUtils.loadJsonFromDrawnDir(context, drawnFilename);
        loadPixelMap(savedJson);
    }

    /**
     * Deferred work: nothing is passed to FileUtils.savePixelMap until the Single is subscribed,
     * and its boolean result becomes the emitted value.
     */
    public Single<Boolean> loadPixelMapAsync(Context context, String filename) {
        return Single.create((SingleOnSubscribe<Boolean>) emitter -> {
            emitter.onSuccess(FileUtils.savePixelMap(context, pixels, filename));
        });
    }

    /**
     * Keys are split on "x", so "12x5" sets column 12, row 5; keys that do not give exactly two
     * parts are skipped and non-numeric parts throw NumberFormatException. A null json still
     * recomputes statuses and completion.
     */
    private void loadPixelMap(JSONObject json) throws JSONException {
        if (json != null) {
            if (json.has("pixel_map")) {
                JSONObject savedPixels = json.getJSONObject("pixel_map");
                Iterator<String> iterator = savedPixels.keys();
                while (iterator.hasNext()) {
                    String pixelPosition = iterator.next();
                    String[] parts = pixelPosition.split("x");
                    if (parts.length == 2) {
                        int column = Integer.parseInt(parts[0]);
                        int row = Integer.parseInt(parts[1]);
                        JSONObject colorObject = savedPixels.getJSONObject(pixelPosition);
                        Pixel pixel = getPixel(column, row);
                        if (pixel != null) {
                            int colorCode = colorObject.getInt("color_code");
                            pixel.setCurrentColor(colorCode);
                            pixel.setTime(colorObject.getLong("time"));
                        }
                    }
                }
            }
        }
        for (int i = 0, c = colorPalette.size(); i < c; i++) {
            calculateColorStatus(i);
        }
        // Runs after the statuses are rebuilt so it reads their fresh values.
        completed = updateCompleted();
    }

    /**
     * Clears the grid and palette, then reads the palette object (id to a text of three floats)
     * and the pixel_map array of rows.
     */
    private void loadPaletteAndPixels(JSONObject rawPixelJson) throws JSONException {
        pixels.clear();
        colorPalette.clear();
        if (rawPixelJson != null) {
            if (rawPixelJson.has("palette")) {
                JSONObject paletteObject = rawPixelJson.getJSONObject("palette");
                Iterator<String> iterator = paletteObject.keys();
                while (iterator.hasNext()) {
                    String colorId = iterator.next();
                    String[] colorParts = paletteObject.getString(colorId).split(" ", 3);
                    // Each component is a 0 to 1 float scaled and truncated: "1 0.5 0" becomes
                    // 255, 127, 0.
                    int red = (int) (Float.parseFloat(colorParts[0]) * 255f);
                    int green = (int) (Float.parseFloat(colorParts[1]) * 255f);
                    int blue = (int) (Float.parseFloat(colorParts[2]) * 255f);
                    int colorCode = Integer.parseInt(colorId);
                    colorPalette.put(colorCode, Color.argb(255, red, green, blue));
                    // Seeds every palette color with a count of 0 before the grid is scanned.
                    colorCounts.put(colorCode, 0);
                }
            }
            if (rawPixelJson.has("pixel_map")) {
                JSONArray pixelMap = rawPixelJson.getJSONArray("pixel_map");
                // The outer index is the row and the inner index the column, so pixelMap[1][4]
                // becomes GridPosition(4, 1).
                for (int row = 0; row < pixelMap.length(); row++) {
                    JSONArray pixelRow = pixelMap.getJSONArray(row);
                    for (int column = 0; column < pixelRow.length(); column++) {
                        int colorCode = pixelRow.getInt(column);
                        pixels.put(new GridPosition(column, row), new Pixel(colorCode));
                        // A code absent from the palette starts from the default 0, so it is still
                        // counted.
                        int currentCount = colorCounts.get(colorCode, 0);
                        colorCounts.put(colorCode, currentCount + 1);
                    }
                }
            }
        }
        // Bounds depend on the finished grid, so they are computed last.
        computeBounds();
    }

    /**
     * Scans every key for the largest column and row; a grid 3 wide and 2 high gives maxColumn 2
     * and maxRow 1.
     */
    private void computeBounds() {
        maxRow = -1;
        maxColumn = -1;
        for (HashMap.Entry<GridPosition, Pixel> entry : pixels.entrySet()) {
            GridPosition position = entry.getKey();
            maxColumn = Math.max(maxColumn, position.getColumn());
            maxRow = Math.max(maxRow, position.getRow());
        }
    }

    public int getWidth() {
        return maxColumn + 1;
    }

    public int getHeight() {
        return maxRow + 1;
    }

    /**
     * Returns true only when this call made the cell match its target: with target 3 and current
     * -1, setting 3 returns true, and setting 3 again returns false.
     */
    public boolean setPixelColor(int column, int row, int colorCode) {
        Pixel pixel = getPixel(column, row);
        boolean changed = false;
        if (pixel != null) {
            Timber.d("setPixelColor %d, %d, %d", column, row, colorCode);
            int lastColorCode = pixel.getCurrentColor();
            pixel.setCurrentColor(colorCode);
            // A negative code erases the cell and resets its time to 0; any other code stamps the
            // current time, which PixelTimeComparator sorts on.
            pixel.setTime(colorCode >= 0 ? System.currentTimeMillis() : 0);
            // The target color's status is recomputed on every call, since painting or overwriting
            // this cell can change how many of its cells match.
            calculateColorStatus(pixel.getTargetColor());
            if (lastColorCode == pixel.getTargetColor()) {
                calculateColorStatus(lastColorCode);
            }
            // Completion is rechecked when the color changed or the cell had matched before, which
            // covers a cell losing its match.
            if (lastColorCode != colorCode || lastColorCode == pixel.getTargetColor()) {
                completed = updateCompleted();
            }
            changed = pixel.isColored() && pixel.getCurrentColor() != lastColorCode;
        }
        return changed;
    }

    /**
     * True when every stored status is complete, stopping at the first that is not; with no
     * statuses it returns true. Listeners receive a value only when it differs from the stored
     * flag, so they see transitions and not repeats.
     */
    private boolean updateCompleted() {
        boolean completed = true;
        for (int i = 0, c = colorStatuses.size(); i < c && completed; i++) {
            completed = colorStatuses.valueAt(i).isComplete();
        }
        if (this.completed != completed) {
            if (completed) {
                completionSubject.onNext(true);
            } else {
                completionSubject.onNext(false);
            }
        }
        return completed;
    }

    public boolean isCompleted() {
        return completed;
    }

    /**
     * Looks up a freshly built key; an unknown position returns a new detached Pixel with target
     * -1 rather than null, so changes to it are never stored.
     */
    public Pixel getPixel(int column, int row) {
        GridPosition position = new GridPosition(column, row);
        return pixels.containsKey(position) ? pixels.get(position) : new Pixel(-1);
    }

    public HashMap<GridPosition, Pixel> getPixelMap() {
        return pixels;
    }

    /**
     * Keeps only cells whose current color is 0 or more, meaning painted and not erased; the list
     * order follows HashMap iteration, not the grid.
     */
    public List<PixelEntry> getPixelEntries() {
        List<PixelEntry> result = new ArrayList<>();
        for (HashMap.Entry<GridPosition, Pixel> pixelEntry : pixels.entrySet()) {
            GridPosition position = pixelEntry.getKey();
            Pixel pixel = pixelEntry.getValue();
            if (pixel.getCurrentColor() >= 0) {
                result.add(new PixelEntry(position, pixel));
            }
        }
        return result;
    }

    public SparseIntArray getPaletteColors() {
        return colorPalette;
    }

    /**
     * Scans the whole grid for cells with this target that currently match it; 10 cells of color 2
     * with 7 matching gives ColorStatus(2, 10, 7), which is stored and emitted.
     */
    private void calculateColorStatus(int colorCode) {
        Timber.d("calculateColorStatus %d", colorCode);
        ColorStatus status;
        int totalCount = colorCounts.get(colorCode);
        int validCount = 0;
        for (HashMap.Entry<GridPosition, Pixel> pixelEntry : pixels.entrySet()) {
            Pixel pixel = pixelEntry.getValue();
            if (pixel.getTargetColor() == colorCode && pixel.isColored()) {
                validCount++;
            }
        }
        status = new ColorStatus(colorCode, totalCount, validCount);
        colorStatuses.put(colorCode, status);
        colorStatusSubject.onNext(status);
    }

    /**
     * A code without a computed status gets a new (code, 0, 0) that is not stored and never
     * reports complete.
     */
    public ColorStatus getColorStatus(int colorCode) {
        ColorStatus status = colorStatuses.get(colorCode, null);
        if (status == null) {
            status = new ColorStatus(colorCode, 0, 0);
        }
        return status;
    }

    /**
     * Returns 0 unless colorCode is below the palette size; SparseIntArray.get also returns 0 for
     * a key it does not hold.
     */
    public int getPaletteColor(int colorCode) {
        int result = 0;
        if (colorPalette.size() > colorCode) {
            result = colorPalette.get(colorCode);
        }
        return result;
    }

    /**
     * A PublishSubject replays nothing, so subscribers only see statuses emitted after they
     * subscribe.
     */
    public Observable<ColorStatus> getColorStatusObservable() {
        return colorStatusSubject;
    }

    public PublishSubject<Boolean> getCompletionSubject() {
        return completionSubject;
    }
}
