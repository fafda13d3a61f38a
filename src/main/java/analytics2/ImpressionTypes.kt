/*
 * Reports true only for IMPRESSION, the sole type tracking child campaigns.
 */
package analytics2

fun AnalyticsTracker.ImpressionType.shouldTrackChildCampaigns() = this == AnalyticsTracker.ImpressionType.IMPRESSION
