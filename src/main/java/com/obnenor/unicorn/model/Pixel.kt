/*
 * A pixel that needs one colour, with the drawn colour (-1 until set) and a timestamp.
 */
package com.obnenor.unicorn.model

class Pixel(val necessaryColorCode: Int) {
  var drawnColorCode: Int = -1
  var timestamp: Long = 0L

  val isCorrect: Boolean
    get() = necessaryColorCode == drawnColorCode

  /**
   * Equality and hashCode use only the needed colour, so drawn colour and timestamp never affect
   * it.
   */
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is Pixel) return false

    if (necessaryColorCode != other.necessaryColorCode) return false

    return true
  }

  override fun hashCode(): Int {
    return necessaryColorCode
  }

  override fun toString(): String {
    return "Pixel(necessaryColorCode=$necessaryColorCode)"
  }
}
