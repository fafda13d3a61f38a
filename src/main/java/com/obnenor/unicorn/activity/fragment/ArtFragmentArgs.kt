/*
 * Carries the navigation arguments for the art screen: a picture id, a source and a season game
 * code. toBundle writes all three keys and fromBundle reads them back, so a round trip restores
 * the same values.
 */
package com.obnenor.unicorn.activity.fragment

import android.os.Bundle
import androidx.navigation.NavArgs

/**
 * source and seasonGameCode may hold null, but fromBundle requires their keys to be present.
 */
data class ArtFragmentArgs(
  val pictureId: Long = 0,
  val source: String?,
  val seasonGameCode: String?
) : NavArgs {
  fun toBundle(): Bundle {
    val result = Bundle()
    result.putLong("pictureId", this.pictureId)
    result.putString("source", this.source)
    result.putString("seasonGameCode", this.seasonGameCode)
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): ArtFragmentArgs {
      // The class loader is set before any read so the bundle can unparcel its contents.
      bundle.setClassLoader(ArtFragmentArgs::class.java.classLoader)
      val __pictureId : Long
      if (bundle.containsKey("pictureId")) {
        __pictureId = bundle.getLong("pictureId")
      } else {
        // pictureId is optional and falls back to 0.
        __pictureId = 0
      }
      val __source : String?
      if (bundle.containsKey("source")) {
        __source = bundle.getString("source")
      } else {
        // Example: a bundle holding only pictureId 5 fails here, while one with source mapped to
        // null passes.
        throw IllegalArgumentException("Required argument \"source\" is missing and does not have an android:defaultValue")
      }
      val __seasonGameCode : String?
      if (bundle.containsKey("seasonGameCode")) {
        __seasonGameCode = bundle.getString("seasonGameCode")
      } else {
        throw IllegalArgumentException("Required argument \"seasonGameCode\" is missing and does not have an android:defaultValue")
      }
      return ArtFragmentArgs(
          __pictureId, __source, __seasonGameCode)
    }
  }
}
