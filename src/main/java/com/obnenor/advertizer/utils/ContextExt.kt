/*
 * Reads the isTablet boolean resource from this context's resources.
 */
package com.obnenor.advertizer.utils

import android.content.Context
import com.obnenor.advertizer.R

fun Context.isTablet() = this.resources.getBoolean(R.bool.isTablet)
