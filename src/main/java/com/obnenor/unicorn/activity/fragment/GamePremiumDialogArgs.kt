/*
 * Holds the dialog's two navigation arguments and converts them to and from a Bundle under the
 * keys "gameCode" and "pictureId". fromBundle throws IllegalArgumentException when either key is
 * missing or gameCode is null.
 */
package com.obnenor.unicorn.activity.fragment

import android.os.Bundle
import androidx.navigation.NavArgs

data class GamePremiumDialogArgs(
    val gameCode: String,
    val pictureId: Long
) : NavArgs {
    @Suppress("CAST_NEVER_SUCCEEDS")
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putString("gameCode", this.gameCode)
        result.putLong("pictureId", this.pictureId)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): GamePremiumDialogArgs {
            // Sets the bundle's class loader to the one that loaded this class before any value is
            // read.
            bundle.setClassLoader(GamePremiumDialogArgs::class.java.classLoader)
            val __gameCode : String?
            if (bundle.containsKey("gameCode")) {
                __gameCode = bundle.getString("gameCode")
                if (__gameCode == null) {
                    throw IllegalArgumentException("Argument \"gameCode\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"gameCode\" is missing and does not have an android:defaultValue")
            }
            val __pictureId : Long
            if (bundle.containsKey("pictureId")) {
                // Presence is checked first, because getLong would otherwise return 0 for a
                // missing key.
                __pictureId = bundle.getLong("pictureId")
            } else {
                throw IllegalArgumentException("Required argument \"pictureId\" is missing and does not have an android:defaultValue")
            }
            return GamePremiumDialogArgs(__gameCode, __pictureId)
        }
    }
}
