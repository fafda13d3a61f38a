/*
 * Truncates the number to Short, accepts -365..-1 or 1..366, and returns it as text.
 */
package calendar

class DayOfYearFormatter(private val owner: CalendarFormatter) : (Number) -> String {
  override fun invoke(v: Number): String {
    val dayOfYear = v.toShort()
    if (dayOfYear.toInt() == 0 || dayOfYear <= -366 || dayOfYear > 366) throw IllegalArgumentException("invalid day of the year: $dayOfYear")
    return dayOfYear.toString()
  }
}
