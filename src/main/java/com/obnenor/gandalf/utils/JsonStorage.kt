/*
 * Base class for JSON files kept in one directory, which is created if it is missing. Subclasses
 * supply the Gson instance, save writes an object to a named file, and load reads it back as the
 * given class. Both methods catch and log every exception, so a failure shows up as null or as a
 * file that was not written.
 */
package com.obnenor.gandalf.utils

import com.obnenor.gandalf.utils.device.fromJsonString
import com.google.gson.Gson
import java.io.File

abstract class JsonStorage(directoryPath: String) {

    private val directory = File(directoryPath)

    init {
        if (!directory.exists()) {
            directory.mkdir()
        }
    }

    protected fun getDirectory() = directory

    fun <T> load(type: Class<T>, fromFile: String): T?
    {
        try {
            val file = File(directory.path + "/" + fromFile)

            // A missing file is an expected case, so it is logged at debug level and not as an
            // error.
            if (!file.exists()) {
                GandalfLogger.debug("Can't load data from file " + fromFile + ". No such file or directory.")
                return null
            }

            val text = file.bufferedReader().use {it.readText()}

            return gson.fromJsonString(text, type);
        } catch (e: Exception) {
            GandalfLogger.error("Failed to load data of type: " + type.canonicalName + " from file: " + fromFile, e)

            return null
        }
    }

    fun <T> save(data: T, toFile: String)
    {
        try {
            val file = File(directory.path + "/" + toFile)

            // writeText replaces any earlier content of the file.
            file.writeText(gson.toJson(data))
        } catch (e: Exception) {
            GandalfLogger.error("Failed to save data to file: " + toFile, e)
        }
    }

    protected abstract val gson: Gson
}
