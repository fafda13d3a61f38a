/*
 * Downloads one video URL into the disk LRU cache under an MD5 hex key of the URL, and turns the
 * outcome into a RetryPolicy for the caller. invoke wraps download so that any exception,
 * including one from cancellation, becomes an immediate retry policy. Such an exception is logged
 * as an error only while the scope is still active. download prepares the cache entry and streams
 * the response body into it. It then checks, in order, that the body was stored, that there is
 * free space, and that the size matches.
 */
package app.video

import android.os.Environment
import android.os.StatFs
import app.network.HttpSuccess
import com.draratix.android.sdk.utility.DraraTixLog
import java.security.MessageDigest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext

internal class VideoDownloadCoroutine(
    private val videoUrl: String,
    private val repository: AdDependencies
) {
    suspend operator fun invoke(scope: CoroutineScope): RetryPolicy {
        DraraTixLog.d("Starting video download.")
        return try {
            download()
        } catch (e: Exception) {
            if (scope.isActive) {
                DraraTixLog.e("Exception downloading video", e)
            } else {
                DraraTixLog.d("Download cancelled for $videoUrl")
            }

            RetryPolicy.Immediate()
        }
    }

    private suspend fun download(): RetryPolicy {
        val hashedKey = hashedKey()
        // The entry is prepared before the request so the entity reader has an entry to write the
        // body stream into.
        repository.diskLruCacheHelper.prepareEntry(hashedKey)

        val response = repository.networkRequestController.makeRequest(
            url = videoUrl,
            entityReader = { inputStream ->
                repository.diskLruCacheHelper.writeStream(hashedKey, inputStream)
            }
        )

        // Unlike the stored and size checks below, this path returns Immediate() with its default
        // arguments rather than allowed = true.
        if (response !is HttpSuccess || !response.isSuccessful) {
            return RetryPolicy.Immediate()
        }

        if (!response.stored) {
            DraraTixLog.e("Download not put to disk.")
            return RetryPolicy.Immediate(allowed = true)
        }

        val videoLength = response.length

        val blockSize: Long
        val availableBlocks: Long
        StatFs(Environment.getDataDirectory().path).apply {
            blockSize = blockSizeLong
            availableBlocks = availableBlocksLong
        }

        // Free bytes on the data partition, for example 1,000 available blocks of 4,096 bytes give
        // 4,096,000.
        val availableSpace = availableBlocks * blockSize

        // A length equal to the free space also counts as insufficient; the error is reported with
        // code 4.
        if (videoLength >= availableSpace) {
            repository.clientErrorController.reportError(
                HYPRErrorType.HYPRErrorTypeVastCachingAssetError,
                """Failed to cache vast video. Insufficient storage. 
                  Free space left: $availableSpace, 
                  video length: $videoLength, 
                  video url: $videoUrl""".trimMargin(),
                4
            )
            return RetryPolicy.Immediate()
        }

        val videoSize = repository.diskLruCacheHelper.entrySize(hashedKey)

        // Playability is checked before the size comparison, so it also runs for incomplete
        // downloads whose result is then dropped.
        val isVideoPlayable = withContext(Dispatchers.IO) {
            VideoPlayableCheck(repository, hashedKey).check()
        }

        if (videoSize != videoLength) {
            DraraTixLog.e(
                """Incomplete Download. 
                |Downloaded: $videoSize. Expected: $videoLength.""".trimMargin()
            )

            return RetryPolicy.Immediate(allowed = true)
        }

        // Only a complete entry reaches Delayed, which carries the playability flag and the
        // expected byte length.
        return RetryPolicy.Delayed(isVideoPlayable, videoLength)
    }

    private fun hashedKey(): String {
        val videoUrlBytes = videoUrl.toByteArray()

        val messageDigest = MessageDigest.getInstance("MD5") as MessageDigest
        val hashedBytes = messageDigest.digest(videoUrlBytes)

        // Each of the 16 digest bytes becomes two lowercase hex digits, including negative bytes,
        // so the key is always 32 characters.
        return hashedBytes.joinToString("") { String.format("%02x", it) }
    }
}
