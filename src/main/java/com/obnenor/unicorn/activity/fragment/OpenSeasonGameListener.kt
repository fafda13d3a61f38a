/*
 * On click, asks the hosting MainActivity to start a weekly subscription; does nothing under any
 * other activity.
 */
package com.obnenor.unicorn.activity.fragment

import android.view.View
import com.obnenor.unicorn.activity.MainActivity

internal class OpenSeasonGameListener(private val fragment: SeasonGameFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        (fragment.activity as? MainActivity)?.startWeeklySubscription("Season Game")
    }
}
