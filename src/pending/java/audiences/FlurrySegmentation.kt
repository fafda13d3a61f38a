/*
 * Wraps Flurry publisher segmentation. fetchPublisherSegments starts a fetch and only logs any
 * exception. publisherData returns Flurry's segmentation map when a Flurry session is active, and
 * null otherwise.
 */
package audiences

import com.flurry.android.FlurryAgent
import com.flurry.android.FlurryPublisherSegmentation

import com.yahoo.ads.b0_2

/**
 * Fetches and reads Flurry publisher segmentation data.
 */
internal object FlurrySegmentation {
    private val logger: b0_2 = b0_2.f(FlurrySegmentation::class.java)
    fun fetchPublisherSegments() {
        try {
            logger.a("Invoking Flurry segmentation publisher data fetch")
            // Exceptions from the fetch are logged and swallowed, so the scheduled job that calls
            // this keeps going and still stores and reschedules.
            FlurryPublisherSegmentation.fetch()
        } catch (e: Exception) {
            logger.d("Unable to get publisher segmentation data from Flurry Analytics", e)
        }
    }

    val publisherData: Map<String, String>?
        get() {
            if (!FlurryAgent.isSessionActive()) {
                logger.c("Flurry Analytics must be initialized to get publisher data")
                // A null here means there is no session, and callers cannot tell it apart from a
                // null returned by Flurry itself.
                return null
            }
            return FlurryPublisherSegmentation.getPublisherData()
        }
}
