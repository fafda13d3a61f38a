/*
 * Reads and writes the app's pixel data on local storage. It covers JSON, text and images bundled
 * as assets, JSON kept under the files directory in "import" and "drawn" folders, and export
 * targets under the cache directory. Each directory helper creates its folder when it is missing,
 * so callers can open a path in it without checking first. The read methods return null on
 * failure. savePixelMap and saveImportedJson let IOException reach the caller. File paths are
 * built by appending a caller-supplied relative path to the directory string.
 */
package com.obnenor.unicorn.utils

import timber.log.Timber

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import com.obnenor.unicorn.model.Pixel
import com.obnenor.unicorn.model.PixelKey
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.UnsupportedEncodingException
import java.util.WeakHashMap
import org.json.JSONException
import org.json.JSONObject

object PixelFileStorage {

    private fun getExportDir(context: Context) = File(context.cacheDir, "export").also {
        if (!it.exists()) it.mkdirs()
    }

    private fun getDrawnDir(context: Context) = File(context.filesDir, "drawn").also {
        if (!it.exists()) it.mkdirs()
    }

    fun getImportDir(context: Context): File = File(context.filesDir, "import").also {
        if (!it.exists()) it.mkdirs()
    }

    /**
     * mkdirs creates every missing level, so a name containing slashes yields nested folders under
     * import.
     */
    private fun getImportSubdir(context: Context, name: String) = File(context.filesDir, "import/$name").also {
        if (!it.exists()) it.mkdirs()
    }

    /**
     * Only the import folder itself is created here; a relative path such as "cat/1.png" is
     * checked without creating "cat".
     */
    fun hasImportedFile(context: Context, path: String): Boolean =
        File(getImportDir(context).toString() + "/" + path).exists()

    /** Reads content.json from bundled assets. */
    fun readContentJson(context: Context): String? = try {
        context.assets.open("content.json").use { input ->
            val buffer = ByteArray(input.available())
            // The buffer is sized by available() and filled by a single read call, so the string
            // holds whatever that one call returned.
            input.read(buffer)
            // Kotlin's String(ByteArray) decodes as UTF-8, and the trim drops leading and trailing
            // characters with codes up to and including space, which covers whitespace and control
            // characters.
            String(buffer).trim { it <= ' ' }
        }
    } catch (e: Exception) {
        e.printStackTrace()
        // A missing asset, a failed read or any other exception ends up here as null.
        null
    }

    /** Reads forced_content.json from bundled assets. */
    fun readForcedContentJson(context: Context): String? = try {
        context.assets.open("forced_content.json").use { input ->
            val buffer = ByteArray(input.available())
            input.read(buffer)
            String(buffer).trim { it <= ' ' }
        }
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }

    /** Reads a JSON file from bundled assets. */
    fun readAssetJson(context: Context, path: String): JSONObject? {
        var input: InputStream? = null
        return try {
            input = context.assets.open(path)
            val buffer = ByteArray(input.available())
            input.read(buffer)
            // Malformed JSON throws JSONException, which the catch below also turns into null.
            JSONObject(String(buffer).trim { it <= ' ' })
        } catch (e: Exception) {
            e.printStackTrace()
            null
        } finally {
            // The stream is closed by hand here because this method does not use use().
            try {
                input?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    /** Reads a raw text file from bundled assets. */
    fun readAssetText(context: Context, path: String): String? = try {
        context.assets.open(path).use { input ->
            val buffer = ByteArray(input.available())
            input.read(buffer)
            String(buffer).trim { it <= ' ' }
        }
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }

    /** Reads a JSON file from the import directory. */
    fun readImportedJson(context: Context, path: String): JSONObject? {
        Timber.d("loadPixelsFromInternalStorage $path")
        return parseFile(getImportDir(context).toString() + "/" + path)
    }

    /** Reads a saved JSON file from the drawn directory. */
    fun readDrawnJson(context: Context, path: String): JSONObject? =
        parseFile(getDrawnDir(context).toString() + "/" + path)

    private fun parseFile(path: String): JSONObject? {
        var input: FileInputStream? = null
        return try {
            input = FileInputStream(path)
            val buffer = ByteArray(input.available())
            input.read(buffer)
            // Closing here covers the success path, and the finally block also closes the stream
            // when an exception is thrown before this line.
            input.close()
            JSONObject(String(buffer).trim { it <= ' ' })
        } catch (e: FileNotFoundException) {
            // A missing file simply means nothing was saved yet
            null
        } catch (e: UnsupportedEncodingException) {
            // A missing file and an unsupported encoding return null without a stack trace, while
            // I/O and JSON errors print one.
            null
        } catch (e: IOException) {
            e.printStackTrace()
            null
        } catch (e: JSONException) {
            e.printStackTrace()
            null
        } finally {
            try {
                input?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    /** Loads a bitmap from bundled assets, optionally as a mutable copy. */
    fun loadBitmapFromAssets(context: Context, path: String, isMutable: Boolean): Bitmap? {
        val assets = context.assets
        var istr: InputStream? = null
        return try {
            istr = assets.open(path)
            // decodeStream returns null for undecodable data, so the mutable copy is skipped and
            // null is returned.
            var bitmap = BitmapFactory.decodeStream(istr)
            if (isMutable && bitmap != null) {
                // config can be null, in which case the copy falls back to ARGB_8888.
                val mutable = bitmap.copy(bitmap.config ?: Bitmap.Config.ARGB_8888, true)
                // Only the copy is returned, so the original is recycled to free its pixel memory.
                bitmap.recycle()
                bitmap = mutable
            }
            bitmap
        } catch (e: IOException) {
            e.printStackTrace()
            null
        } finally {
            // This close is not wrapped in its own try, so an IOException from it reaches the
            // caller.
            istr?.close()
        }
    }

    /** Saves a bitmap as <num>.png in the import subdirectory for fileName, returns its URI. */
    @Throws(IOException::class)
    fun saveStaticFrame(context: Context, bitmap: Bitmap, fileName: String, num: Int): Uri {
        Timber.d("SAVE_STATIC_FRAMES: $fileName")
        val directory = getImportSubdir(context, fileName)
        // For example, fileName "cat" and num 3 give import/cat/3.png.
        return saveBitmapAsPng(bitmap, File(directory.getAbsoluteFile(), "/$num.png"))
    }

    /**
     * Writes {"pixel_map": {key: {"color_code": c, "time": t}}} with PixelKey.toString() as each
     * key. Null pixels and pixels whose drawnColorCode is -1 are left out. A null path returns
     * false and writes nothing.
     */
    @Throws(JSONException::class, IOException::class)
    fun savePixelMap(context: Context, pixelMap: WeakHashMap<PixelKey, Pixel>, path: String?): Boolean {
        if (path == null) return false
        val mainBank = JSONObject()
        val bank = JSONObject()
        for (k in pixelMap) {
            val pixel = k.value
            if (pixel != null && pixel.drawnColorCode != -1) {
                val colorCode = JSONObject()
                colorCode.put("color_code", pixel.drawnColorCode)
                colorCode.put("time", pixel.timestamp)
                bank.put(k.key.toString(), colorCode)
            }
        }
        mainBank.put("pixel_map", bank)
        val json: String = mainBank.toString().trim { it <= ' ' }
        // FileOutputStream truncates any existing file, so each save replaces the previous one
        // completely.
        FileOutputStream(getDrawnDir(context).toString() + "/" + path).use { it.write(json.toByteArray()) }
        return true
    }

    @Throws(IOException::class)
    fun saveImportedJson(context: Context, path: String, jsonData: JSONObject): Boolean {
        Timber.d("SAVE_IMPORTED_PIXELS: $path")
        val json: String = jsonData.toString().trim { it <= ' ' }
        // The file is overwritten, and the folders inside path are not created here.
        FileOutputStream(getImportDir(context).toString() + "/" + path).use { it.write(json.toByteArray()) }
        return true
    }

    fun getExportPngFile(context: Context): File {
        val file = File(getExportDir(context).absolutePath + "/export.png")
        // deleteOnExit only schedules removal for a normal VM exit, and the file itself is not
        // created by this call.
        file.deleteOnExit()
        return file
    }

    fun getExportVideoFile(context: Context): File {
        val file = File(getExportDir(context).absolutePath + "/export.mp4")
        file.deleteOnExit()
        return file
    }

    /** Loads multiple bitmaps from asset paths, skipping failures. */
    fun loadBitmaps(context: Context, paths: List<String>): List<Bitmap> =
        paths.mapNotNull { loadBitmapFromAssets(context, it, true) }

    /** Saves a bitmap as a PNG file and returns the URI of its path, even if saving failed. */
    fun saveBitmapAsPng(bmp: Bitmap, filename: File): Uri {
        // Every exception is caught, and the quality argument has no effect for lossless PNG.
        try {
            FileOutputStream(filename).use { out ->
                bmp.compress(Bitmap.CompressFormat.PNG, 100, out)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Parsing a bare absolute path gives a Uri with no scheme, for example "/data/.../3.png".
        return Uri.parse(filename.absolutePath)
    }
}
