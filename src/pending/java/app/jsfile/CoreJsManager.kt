/*
 * Keeps a core JavaScript file in a folder under the app's private files directory and reads it
 * back, falling back to a bundled asset when there is no usable copy on disk. Every operation
 * shares one cached path, and all disk work runs on the injected dispatcher. updateBuildVersion
 * deletes the stored file when the saved build number is not 330, so reads use the asset until
 * writeCoreJs stores a new copy.
 */
package app.jsfile

import android.content.Context
import com.draratix.android.sdk.utility.DraraTixLog
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class CoreJsManager(
    private val applicationContext: Context,
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO
) : PresentationModule {
    /**
     * Null until resolveCoreJsPath first runs; later calls return it without touching the
     * directory again.
     */
    private var coreJSFilePath: String? = null

    private fun resolveCoreJsPath(): String {
        val cached = coreJSFilePath
        if (cached != null) return cached

        val baseDir = applicationContext.filesDir.absolutePath + "/draraTix_js"
        val directory = File(baseDir)
        // The folder is created before the path is handed out, so writeCoreJs can open the file
        // without a missing parent.
        if (!directory.exists()) directory.mkdirs()

        val path = "$baseDir/draraTix_sdk_core.js"
        coreJSFilePath = path
        return path
    }

    suspend fun fileExists(): Boolean {
        val path = withContext(ioDispatcher) { resolveCoreJsPath() }
        return File(path).exists()
    }

    override suspend fun readCoreJs(): String = withContext(ioDispatcher) {
        val path = resolveCoreJsPath()
        // A missing file or a FileNotFoundException both yield null, which selects the asset
        // below; other IOExceptions propagate.
        val fromDisk = if (fileExists()) {
            try {
                File(path).bufferedReader().use { it.readText() }
            } catch (e: FileNotFoundException) {
                DraraTixLog.e("Error reading file for path $path", e)
                null
            }
        } else {
            null
        }
        fromDisk ?: applicationContext.assets
            .open("sdk_core.min.js")
            .bufferedReader()
            .use { it.readText() }
    }

    override suspend fun writeCoreJs(content: String): Boolean = withContext(ioDispatcher) {
        DraraTixLog.d("writetoCoreJSFile")
        val path = withContext(ioDispatcher) { resolveCoreJsPath() }
        withContext(ioDispatcher) {
            try {
                File(path).bufferedWriter().use { it.write(content) }
                true
            } catch (e: IOException) {
                DraraTixLog.e("Failed writing to file.")
                false
            }
        }
    }

    override suspend fun deleteCoreJs(): Boolean = withContext(ioDispatcher) {
        val file = File(resolveCoreJsPath())
        try {
            // delete returns false when no file exists, so this reports false on a fresh install.
            file.delete()
        } catch (e: SecurityException) {
            DraraTixLog.e("Failed to delete core JS file", e)
            false
        }
    }

    // Drops the stored core JS file when the saved SDK build version differs.
    override suspend fun updateBuildVersion() = withContext(ioDispatcher) {
        val sharedPreferences =
            applicationContext.getSharedPreferences("draratix_prefs_internal", Context.MODE_PRIVATE)
        val savedBuildVersion = sharedPreferences.getInt("sdk_build_version", 0)
        // On a fresh install getInt returns the default 0, which is not 330, so the file is
        // deleted and 330 is stored; later calls skip this branch.
        if (savedBuildVersion != 330) {
            deleteCoreJs()
            sharedPreferences.edit().putInt("sdk_build_version", 330)
                .apply()
        }
    }
}
