/*
 * Reads and writes the app's files: JSON from bundled assets or the private drawn directory, the
 * saved pixel map of a drawing, the list of free art ids, plain file copies and PNG exports. The
 * loaders return null instead of throwing, while savePixelMap and copyFile pass IO and JSON errors
 * to the caller. Drawings are written by savePixelMap and read back by loadJsonFromDrawnDir under
 * the same name.
 */
package com.obnenor.unicorn.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.obnenor.unicorn.data.GridPosition;
import com.obnenor.unicorn.data.Pixel;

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
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FileUtils {

    /**
     * Private files subdirectory, created on demand so that writes into it have a parent.
     */
    private static File getDrawnDir(Context context){
        File dir = new File(context.getFilesDir(), "drawn");
        if(!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    private static File getExportDir(Context context){
        File dir = new File(context.getExternalCacheDir(), "export");
        if(!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static File getExportFile(Context context, long arsenalId){
        // For example, id 42 gives <external cache>/export/exp_42.mp4.
        return new File(getExportDir(context).getAbsolutePath()  + "/exp_" + arsenalId + ".mp4");
    }

    public static JSONObject loadJsonFromAssets(Context context, String jsonPath){
        InputStream is = null;
        try {
            is = context.getAssets().open(jsonPath);
            // The buffer is sized from available() and filled with a single read, so the whole
            // asset is expected to arrive in one call.
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            String jsonString = new String(buffer, "UTF-8");
            jsonString = jsonString.trim();
            return new JSONObject(jsonString);
        }
        catch (Exception ex) {
            // Any failure, including a missing asset or malformed JSON, is logged and returns
            // null.
            ex.printStackTrace();
            return null;
        } finally {
            if (is != null){
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static JSONObject loadJsonFromDrawnDir(Context context, String jsonName){
        InputStream is = null;
        try {
            is = new FileInputStream(getDrawnDir(context) + "/" +  jsonName);
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            String jsonString = new String(buffer, "UTF-8");
            jsonString = jsonString.trim();
            return new JSONObject(jsonString);
        }
        catch (FileNotFoundException | UnsupportedEncodingException ex) {
            return null;
        } catch (IOException | JSONException ex) {
            ex.printStackTrace();
            return null;
        } finally {
            if (is != null){
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static boolean savePixelMap (Context context, HashMap<GridPosition, Pixel> pixelMap, String artJsonName) throws JSONException, IOException {
        JSONObject pixelMapObj = new JSONObject();
        JSONObject mapObj = new JSONObject();

        for (Map.Entry<GridPosition, Pixel> entry : pixelMap.entrySet()){
            GridPosition p = entry.getKey();
            Pixel pixel = entry.getValue();
            // Null pixels and pixels with color -1 are left out, so the file holds only entries
            // with another color.
            if (pixel == null || pixel.getCurrentColor() == -1){
                continue;
            }
            JSONObject pixelObj = new JSONObject();
            pixelObj.put("color_code", pixel.getCurrentColor());
            pixelObj.put("time", pixel.getTime());
            // Keyed by GridPosition.toString(), giving {"pixel_map": {pos: {"color_code",
            // "time"}}}; readers must parse the same string form.
            mapObj.put(p.toString(), pixelObj);
        }

        pixelMapObj.put("pixel_map", mapObj);

        // save drawn art to file
        try (FileOutputStream fos = new FileOutputStream(getDrawnDir(context) + "/" + artJsonName)) {
            fos.write(pixelMapObj.toString().trim().getBytes());
        }
        return true;
    }

    public static List<String> loadFreeArtIds(Context context){
        InputStream is = null;
        try {
            is = context.getAssets().open("pictures/premium_content_info.json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            String jsonString = new String(buffer, "UTF-8");
            jsonString = jsonString.trim();
            List<String> result = new ArrayList<>();
            JSONObject jsonObj = new JSONObject(jsonString);
            // getJSONArray throws when free_arts is missing, which lands in the catch and returns
            // null rather than an empty list.
            JSONArray array = jsonObj.getJSONArray("free_arts");
            if(array != null){
                for(int i = 0; i < array.length(); i++){
                    result.add(array.getString(i));
                }
            }
            return result;
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return null;
        } finally {
            if (is != null){
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Overwrites dst with the contents of src in 1 KB chunks; both streams close even on failure.
     */
    public static void copyFile(File src, File dst) throws IOException
    {
        try (InputStream in = new FileInputStream(src))
        {
            try (OutputStream out = new FileOutputStream(dst))
            {
                // Transfer bytes from in to out
                byte[] buf = new byte[1024];
                int len;
                // Stops when read returns -1 at the end of the file.
                while ((len = in.read(buf)) > 0)
                {
                    out.write(buf, 0, len);
                }
            }
        }
    }

    public static Uri saveBitmapAsPng(Bitmap bitmap, File file)
    {
        FileOutputStream out = null;

        try {
            out = new FileOutputStream(file);
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            try{
                if (out != null) {
                    out.close();
                }
            } catch(IOException e) {
                e.printStackTrace();
            }
            // Returning from finally yields the path-based Uri even when opening or compressing
            // failed, since those exceptions were only logged.
            return Uri.parse(file.getAbsolutePath());
        }
    }
}
