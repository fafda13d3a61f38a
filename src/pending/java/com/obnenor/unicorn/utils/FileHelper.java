/*
 * Reads and writes JSON and binary files for the app. A pixel map is saved as JSON into a "drawn"
 * folder under internal storage, and readJsonFile reads such files back, while JSON assets, the
 * free-art id list and export and PNG files are handled separately. The JSON readers report
 * failure by returning null instead of throwing, so callers must check for null.
 */
package com.obnenor.unicorn.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.obnenor.unicorn.data.Cell;
import com.obnenor.unicorn.model.PixelKey;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FileHelper {
    /**
     * Returns true only after the file is written; any JSON or IO failure is thrown to the caller
     * instead.
     */
    public static boolean savePixelMap(Context context, HashMap<PixelKey, Cell> pixelMap, String file) throws JSONException, IOException {

        JSONObject saveArt = new JSONObject();
        JSONObject arti = new JSONObject();

        Iterator<PixelKey> keys = pixelMap.keySet().iterator();

        while (keys.hasNext()) {

            PixelKey key = keys.next();
            Cell pixel = pixelMap.get(key);

            // Null cells and cells with color code -1 are left out, so only painted pixels are
            // stored.
            if (pixel != null && pixel.getColorCode() != -1) {

                JSONObject px = new JSONObject();

                px.put("color_code", pixel.getColorCode());
                px.put("time", pixel.getTime());

                // Each pixel goes under its key's string form, so reading the file back depends on
                // that string format.
                arti.put(key.toString(), px);
            }
        }

        saveArt.put("pixel_map", arti);
        String sj = saveArt.toString().trim();
        File filesDir = getDrawnDir(context);
        // An existing file of the same name is overwritten.
        FileOutputStream fos = new FileOutputStream(filesDir + "/" + file);

        try {
            fos.write(sj.getBytes());
        } finally {
            fos.close();
        }
        return true;
    }

    /**
     * Returns null if the asset is missing or its contents do not parse; the error is only
     * printed.
     */
    public static JSONObject readJsonAsset(Context context, String name) {
        JSONObject f = null;
        InputStream inputStream = null;
        try {
            inputStream = context.getAssets().open(name);
            int size = inputStream.available();
            byte[] buffer = new byte[size];
            inputStream.read(buffer);
            String json = new String(buffer, "UTF-8").trim();
            f = new JSONObject(json);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return f;
    }

    /**
     * Reads from the same "drawn" folder that savePixelMap writes to; a missing file gives null
     * without logging, while IO or parse errors are printed and also give null.
     */
    public static JSONObject readJsonFile(Context context, String name) {

        JSONObject f = null;

        FileInputStream fis = null;
        try {
            File filesDir = getDrawnDir(context);
            fis = new FileInputStream(filesDir + "/" + name);
            int size = fis.available();
            byte[] buffer = new byte[size];
            fis.read(buffer);
            fis.close();
            String json = new String(buffer, "UTF-8").trim();
            f = new JSONObject(json);

        } catch (FileNotFoundException | UnsupportedEncodingException e) {
            // A missing file is not logged; null is returned
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return f;
    }

    /**
     * Reads the "free_arts" array of string ids from the premium content asset; any failure makes
     * the result null rather than a partial list.
     */
    public static List<String> loadFreeArtIds(Context context) {

        List<String> freeArtsList = null;
        InputStream inputStream = null;
        try {
            inputStream = context.getAssets().open("pictures/premium_content_info.json");
            int size = inputStream.available();
            byte[] buffer = new byte[size];
            inputStream.read(buffer);
            String json = new String(buffer, "UTF-8").trim();
            freeArtsList = new ArrayList<>();
            JSONArray f = new JSONObject(json).getJSONArray("free_arts");

            if (f != null) {
                for (int i = 0; i < f.length(); i++) {
                    freeArtsList.add(f.getString(i));
                }
            }

        } catch (Exception e) {
            // Resetting to null discards ids already added before the failure.
            freeArtsList = null;
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return freeArtsList;
    }


    /**
     * The folder is created on first use, so callers can write into it straight away.
     */
    private static File getDrawnDir(Context context) {
        File filesDir = new File(context.getFilesDir(), "drawn");
        if (!filesDir.exists()) {
            filesDir.mkdirs();
        }
        return filesDir;
    }

    private static File getExportDir(Context context) {
        // Export files live in the external cache, which the system may clear.
        File filesDir = new File(context.getExternalCacheDir(), "export");
        if (!filesDir.exists()) {
            filesDir.mkdirs();
        }
        return filesDir;
    }

    public static File getExportFile(Context context, long id) {
        // An id of 42 gives "exp_42.mp4" inside the export folder.
        return new File(getExportDir(context).getAbsolutePath() + "/exp_" + id + ".mp4");
    }

    /**
     * Both streams are closed by the try-with-resources blocks, even when a read or write throws.
     */
    public static void copyFile(File src, File dst) throws IOException {
        try (InputStream in = new FileInputStream(src)) {
            try (OutputStream out = new FileOutputStream(dst)) {
                // Transfer bytes from in to out
                byte[] buf = new byte[1024];
                int len;
                // A read of -1 at end of stream ends the loop; each chunk writes only the len
                // bytes actually read.
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
            }
        }
    }

    /**
     * Write errors are only printed, so the Uri is returned even when the PNG was not written.
     */
    public static Uri saveBitmapAsPng(Bitmap bitmap, File file) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            // PNG is a lossless format, the compression factor (100) is ignored
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // The Uri is built from the plain absolute path, without a file scheme.
        return Uri.parse(file.getAbsolutePath());
    }
}
