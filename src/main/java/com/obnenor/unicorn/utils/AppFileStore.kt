/*
 * Reads and writes the app's files: decoded bitmaps, trimmed text and JSON from assets; JSON files
 * under the "drawn" and "import" folders in filesDir; export files under cacheDir; and PNG frames
 * in per-name subfolders of "import". Each folder getter creates its directory on demand, so
 * callers can build a path under it straight away. A pixel map saved by savePixelMap is read back
 * by readDrawnJson with the same relative path, and data saved by saveImportedPixels is read back
 * by readImportedJson. Readers report failure by printing the error and returning null, while the
 * pixel savers let IOException reach the caller.
 */
package com.obnenor.unicorn.utils

import timber.log.Timber
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import game.pixels.BombEpicenter
import game.pixels.Pixel
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.UnsupportedEncodingException
import java.nio.charset.Charset
import java.util.WeakHashMap
import org.json.JSONException
import org.json.JSONObject

object AppFileStore {

    /**
     * Creates the export folder in cacheDir when it is missing; the result of mkdirs is not
     * checked.
     */
    private fun getExportDir(context: Context): File {
        return File(context.cacheDir, "export").apply {
            if (!exists()) mkdirs()
        }
    }

    fun getExportPngFile(context: Context): File {
        // Registers the file to be deleted when the VM exits normally; the file itself need not
        // exist yet.
        return File("${getExportDir(context).absolutePath}/export.png").apply {
            deleteOnExit()
        }
    }

    fun getExportVideoFile(context: Context): File {
        return File("${getExportDir(context).absolutePath}/export.mp4").apply {
            deleteOnExit()
        }
    }

    private fun getDrawnDir(context: Context): File {
        return File(context.filesDir, "drawn").apply {
            if (!exists()) mkdirs()
        }
    }

    fun getImportDir(context: Context): File {
        return File(context.filesDir, "import").apply {
            if (!exists()) mkdirs()
        }
    }

    /**
     * mkdirs also creates the "import" parent when it is missing.
     */
    private fun getImportSubDir(context: Context, ubFolder: String): File {
        return File(context.filesDir, "import/$ubFolder").apply {
            if (!exists()) mkdirs()
        }
    }

    /**
     * The path is relative to the import folder, and only existence is checked, so a directory
     * with that name also counts.
     */
    fun hasImportedFile(context: Context, path: String) : Boolean {
        val file = File(getImportDir(context).toString() + "/" + path)
        return file.exists()
    }

    fun loadBitmapFromAssets(context: Context, path: String, isMutable: Boolean): Bitmap? {
        var istr: InputStream? = null
        var bitmap: Bitmap?
        try {
            istr = context.assets.open(path)
            bitmap = BitmapFactory.decodeStream(istr)
            // When isMutable is set, the decoded bitmap is copied into a mutable one. The copy
            // keeps the original config, or uses ARGB_8888 when the config is null. The original
            // is then recycled, so only the copy stays alive.
            if (isMutable && bitmap != null) {
                val temp = bitmap.copy(bitmap.config ?: Bitmap.Config.ARGB_8888, true)
                bitmap.recycle()
                bitmap = temp
            }
            return bitmap
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            istr?.close()
        }
        return null
    }

    private fun readTrimmedAsset(context: Context, path: String): String? {
        return try {
            context.assets.open(path).use { stream ->
                val size = stream.available()
                val buffer = ByteArray(size)
                stream.read(buffer)
                // Strips every character with code up to the space character from both ends.
                String(buffer, Charset.forName("UTF-8")).trim { it <= ' ' }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    fun readAssetText(context: Context, path: String): String? {
        return readTrimmedAsset(context, path)
    }

    fun readContentJsonText(context: Context): String? {
        return readTrimmedAsset(context, "content.json")
    }

    fun readForcedContentJsonText(context: Context): String? {
        return readTrimmedAsset(context, "forced_content.json")
    }

    private fun readTrimmedJsonFile(path: String): JSONObject? {
        var stream: FileInputStream? = null
        try {
            stream = FileInputStream(path)
            val size = stream.available()
            val buffer = ByteArray(size)
            stream.read(buffer)
            stream.close()
            return JSONObject(String(buffer, Charset.forName("UTF-8")).trim { it <= ' ' })
        } catch (e: FileNotFoundException) {
            return null
        } catch (e: UnsupportedEncodingException) {
            return null
        } catch (e: IOException) {
            e.printStackTrace()
        } catch (e: JSONException) {
            e.printStackTrace()
        } finally {
            try {
                stream?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        return null
    }

    fun readDrawnJson(context: Context, path: String): JSONObject? {
        // The path is relative to the drawn folder, matching the path given to savePixelMap.
        return readTrimmedJsonFile(getDrawnDir(context).toString() + "/" + path)
    }

    fun readImportedJson(context: Context, path: String): JSONObject? {
        Timber.d("loadPixelsFromInternalStorage $path")
        return readTrimmedJsonFile(getImportDir(context).toString() + "/" + path)
    }

    /**
     * Parses the asset as a JSON object; any exception, including a parse error, is printed and
     * gives null.
     */
    fun readAssetJson(context: Context, path: String): JSONObject? {
        var stream: InputStream? = null
        try {
            stream = context.assets.open(path)
            val size = stream.available()
            val buffer = ByteArray(size)
            stream.read(buffer)
            return JSONObject(String(buffer, Charset.forName("UTF-8")).trim { it <= ' ' })
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            try {
                stream?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        return null
    }

    fun loadBitmaps(context: Context, path: List<String>): List<Bitmap> {
        val result = arrayListOf<Bitmap>()
        // Assets that fail to load are skipped, so the result can be shorter than the input list,
        // but it keeps the input order.
        for (filePath in path) {
            loadBitmapFromAssets(context, filePath, true)?.let { bitmap ->
                result.add(bitmap)
            }
        }
        return result
    }

    fun saveBitmapAsPng(bmp: Bitmap, filename: File): Uri {
        var out: FileOutputStream? = null
        try {
            out = FileOutputStream(filename)
            // PNG is lossless, so the quality value 100 has no effect.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out)
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            try {
                out?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        // Exceptions are printed, not rethrown, and the Uri is parsed from the plain absolute path
        // in either case.
        return Uri.parse(filename.absolutePath)
    }

    @Throws(JSONException::class, IOException::class)
    fun savePixelMap(context: Context, pixels: WeakHashMap<BombEpicenter, Pixel>, path: String?) : Boolean {

        if (path == null) {
            return false
        }

        val obj = JSONObject()
        val pixelMap = JSONObject()
        // Only pixels whose drawnColorCode is not -1 are stored, keyed by epicenter.toString().
        // The output looks like {"pixel_map":{"<epicenter>":{"color_code":3,"time":...}}}. Two
        // keys with the same string form overwrite each other.
        for ((epicenter, pixel) in pixels) {
            if (pixel != null && pixel.drawnColorCode != -1) {
                val pixelInfo = JSONObject()
                pixelInfo.put("color_code", pixel.drawnColorCode)
                pixelInfo.put("time", pixel.timestamp)
                pixelMap.put(epicenter.toString(), pixelInfo)
            }
        }
        obj.put("pixel_map", pixelMap)

        // Replaces any existing file at the path; a write failure propagates as IOException.
        FileOutputStream(getDrawnDir(context).toString() + "/" + path).use { fOut ->
            fOut.write(obj.toString().trim { it <= ' ' }.toByteArray())
        }
        return true
    }

    @Throws(IOException::class)
    fun saveImportedPixels(context: Context, path: String, jsonData: JSONObject) : Boolean {

        Timber.d("SAVE_IMPORTED_PIXELS: $path")
        // Writes the JSON unchanged except for trimming, into the import folder where
        // readImportedJson looks for it.
        FileOutputStream(getImportDir(context).toString() + "/" + path).use { fOut ->
            fOut.write(jsonData.toString().trim { it <= ' ' }.toByteArray())
        }
        return true
    }

    @Throws(IOException::class)
    fun saveStaticFrames(context: Context, bitmap: Bitmap, fileName: String, frameNum: Int) : Uri {
        Timber.d("SAVE_STATIC_FRAMES: $fileName")
        val dir = getImportSubDir(context, fileName)
        // Frames land in import/fileName. For example, frameNum 5 becomes import/<fileName>/5.png,
        // because File resolves the leading slash in the child name against the folder.
        return saveBitmapAsPng(bitmap, File(dir.absoluteFile, "/" + frameNum + ".png"))
    }
}
