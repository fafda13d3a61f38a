/*
 * Holds the navigation arguments for a season game screen: a required game code and a source label
 * that defaults to "promo_banner". toBundle writes both under the keys "gameCode" and "source",
 * and fromBundle reads them back under those same keys, so the two must stay in step.
 */
package com.obnenor.unicorn.activity.fragment

import android.os.Bundle
import androidx.navigation.NavArgs

data class SeasonGameFragmentArgs(
  val gameCode: String,
  val source: String = "promo_banner"
) : NavArgs {
  fun toBundle(): Bundle {
    val result = Bundle()
    result.putString("gameCode", this.gameCode)
    result.putString("source", this.source)
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): SeasonGameFragmentArgs {
      bundle.classLoader = SeasonGameFragmentArgs::class.java.classLoader
      val __gameCode : String?
      if (bundle.containsKey("gameCode")) {
        __gameCode = bundle.getString("gameCode")
        if (__gameCode == null) {
          throw IllegalArgumentException("Argument \"gameCode\" is marked as non-null but was passed a null value.")
        }
      } else {
        // A missing gameCode key throws because it has no default, and a present key holding null
        // also throws.
        throw IllegalArgumentException("Required argument \"gameCode\" is missing and does not have an android:defaultValue")
      }
      val __source : String?
      if (bundle.containsKey("source")) {
        __source = bundle.getString("source")
        if (__source == null) {
          throw IllegalArgumentException("Argument \"source\" is marked as non-null but was passed a null value.")
        }
      } else {
        // An absent source key gets the constructor's default, but a source key explicitly holding
        // null still throws above.
        __source = "promo_banner"
      }
      return SeasonGameFragmentArgs(__gameCode, __source)
    }
  }
}
