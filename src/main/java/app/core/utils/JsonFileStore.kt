/*
 * Keeps objects as JSON text in files inside one directory, using the Gson that the subclass
 * supplies. The directory is created when the store is built. Loading and saving catch exceptions
 * and log them, and a failed load returns null.
 */
package app.core.utils

import app.campaign.mapper.fromJsonOrNull
import com.google.gson.Gson
import java.io.File

abstract class JsonFileStore(directoryPath: String) {

    abstract val gson: Gson

    private val directory: File = File(directoryPath)

    init {
        if (!directory.exists()) {
            // mkdir creates only the last path level, so parent directories must already exist.
            directory.mkdir()
        }
    }

    fun <T> loadFromFile(type: Class<T>, fromFile: String): T? {
        try {
            val file = File(directory.path.joinPanelUrl(fromFile))
            if (!file.exists()) {
                Logger2.debug("Can't load data from file ${fromFile}. No such file or directory.")
                return null
            }
            val json = file.bufferedReader().use { it.readText() }
            return gson.fromJsonOrNull(json, type)
        } catch (ex: Exception) {
            Logger2.error("Failed to load data of type: ${type.canonicalName} from file: $fromFile", ex)
        }
        return null
    }

    fun <T> saveToFile(data: T, toFile: String) {
        try {
            val file = File(directory.path.joinPanelUrl(toFile))
            // writeText replaces whatever the file held before.
            file.writeText(gson.toJson(data))
        } catch (ex: Exception) {
            Logger2.error("Failed to save data to file: $toFile", ex)
        }
    }

    protected fun getDirectory(): File {
        return directory
    }
}
