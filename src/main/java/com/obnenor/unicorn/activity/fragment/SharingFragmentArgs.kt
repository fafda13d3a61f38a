/*
 * Carries the sharing screen's two navigation arguments and converts them to and from a Bundle
 * under the keys "pictureId" and "gameCode". toBundle and fromBundle use the same keys, so a round
 * trip gives back an equal object.
 */
package com.obnenor.unicorn.activity.fragment

import android.os.Bundle
import androidx.navigation.NavArgs

data class SharingFragmentArgs(
    val pictureId: Long = 0,
    val gameCode: String?
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putLong("pictureId", this.pictureId)
        result.putString("gameCode", this.gameCode)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): SharingFragmentArgs {
            bundle.setClassLoader(SharingFragmentArgs::class.java.classLoader)
            val __pictureId : Long
            // A missing pictureId falls back to 0, like the constructor default. A missing
            // gameCode key throws, but a key that is present and holds null still gives a null
            // gameCode.
            if (bundle.containsKey("pictureId")) {
                __pictureId = bundle.getLong("pictureId")
            } else {
                __pictureId = 0L
            }
            val __gameCode : String?
            if (bundle.containsKey("gameCode")) {
                __gameCode = bundle.getString("gameCode")
            } else {
                throw IllegalArgumentException("Required argument \"gameCode\" is missing and does not have an android:defaultValue")
            }
            val result = SharingFragmentArgs(__pictureId, __gameCode)
            return result
        }
    }
}
