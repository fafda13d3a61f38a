/*
 * Truncates the number to Short, rejects 0 and values above 12, and returns it as text.
 */
package calendar

class MonthOfYearFormatter(private val owner: CalendarFormatter) : (Number) -> String {
  override fun invoke(v: Number): String {
    val time = v.toShort()
    if (time.toInt() == 0 || time > 12) throw IllegalArgumentException("invalid month of the year: $time")
    return time.toString()
  }
}
