/*
 * Formats milliseconds as HH:mm:ss with optional text before and after.
 */
package app.ui

fun Long.formatDuration(pref: String? = null, post: String? = null): String {
    val timeSec = this / 1000
    val secondsToDisplay = timeSec.toInt() % 60
    val minutesToDisplay = (this / 60000 % 60).toInt()
    // Hours wrap at 24, so whole days are dropped: 90,061,000 ms is 25h 1m 1s and prints as
    // "01:01:01".
    val hoursToDisplay = (this / 3600000 % 24).toInt()
    val formattedTime = StringBuffer()
    if (pref != null) {
        formattedTime.append(pref)
    }
    formattedTime.append(String.format("%02d", hoursToDisplay))
    formattedTime.append(":")
    formattedTime.append(String.format("%02d", minutesToDisplay))
    formattedTime.append(":")
    formattedTime.append(String.format("%02d", secondsToDisplay))
    if (post != null) {
        formattedTime.append(post)
    }
    return formattedTime.toString()
}
