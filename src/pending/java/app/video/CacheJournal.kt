/*
 * Persists one JSON journal, named at construction, in the app's private files directory, and
 * supports write, read and delete on it. Each call suspends and runs on the IO dispatcher. Failed
 * writes return false. Reads return an empty JSONObject when the file is missing or unreadable,
 * and only read failures are reported to the error controller.
 */
package app.video

import android.content.Context
import app.control.AdPlayerState
import com.draratix.android.sdk.utility.DraraTixLog
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.InputStreamReader
import ni.Dispatchers
import ni.withContext
import org.json.JSONObject

internal class CacheJournal(
    private val _journalName: String,
    private val clientErrorController: AdPlayerState
) : Picture {
    override suspend fun writeJournal(context: Context, data: String?): Boolean = withContext(Dispatchers.IO) {
        try {
            context.openFileOutput(_journalName, Context.MODE_PRIVATE).use {
                // A null data throws here after openFileOutput has already created or truncated
                // the file, so the call returns false and leaves an empty journal.
                it.write(data!!.toByteArray(charset = Charsets.UTF_8))
            }
            true
        } catch (e: Exception) {
            DraraTixLog.d("Exception writing cache journal to disk")
            false
        }
    }

    override suspend fun readJournal(context: Context): JSONObject = withContext(Dispatchers.IO) {
        try {
            val journalObject = JSONObject()
            val file = File(context.filesDir, _journalName)

            // A missing journal yields an empty object with no log or error report, unlike a read
            // or parse failure below.
            if (!file.exists()) {
                return@withContext journalObject
            }

            BufferedReader(InputStreamReader(FileInputStream(file), Charsets.UTF_8)).use { reader ->
                JSONObject(reader.readText())
            }
        } catch (e: Exception) {
            val message = "Error loading $_journalName from disk."
            DraraTixLog.e(message)
            clientErrorController.reportError(HyprErrorType.HYPRErrorTypeFailureToLoad, message, 2)
            JSONObject()
        }
    }

    override suspend fun deleteJournal(context: Context): Boolean = withContext(Dispatchers.IO) {
        val file = File(context.filesDir, _journalName)
        // Returns false when the file did not exist or could not be removed.
        file.delete()
    }
}
