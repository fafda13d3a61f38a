package com.obnenor.unicorn.activity.fragment

import android.graphics.drawable.BitmapDrawable
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.obnenor.unicorn.AppDriver
import com.obnenor.unicorn.R
import com.obnenor.unicorn.adapter.CategoryPicturesAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.LooperMode

/**
 * Browsing the library from the home screen: the shipped categories as tabs under their titles,
 * each tab a grid of its pictures previewed from their own pixel files.
 */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LibraryTest {

    private fun pages(fm: FragmentManager): List<Fragment> =
            fm.fragments.flatMap { listOf(it) + pages(it.childFragmentManager) }

    @Test
    fun categoriesShowTheirPicturesPreviewed() {
        val activity = AppDriver.home()
        val tabs = activity.findViewById<TabLayout>(R.id.category_tl)
        AppDriver.waitUntil { tabs.tabCount == 5 }
        assertEquals(listOf("New", "Abstract", "Places", "Entertainment", "Games"),
                (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })

        tabs.getTabAt(2)!!.view.performClick()
        AppDriver.idle()
        val places = pages(activity.supportFragmentManager).filterIsInstance<ImagesFragment>()
                .first { it.requireArguments().getString("cat_id") == "places" }
        val grid = places.requireView().findViewById<RecyclerView>(R.id.V0)
        val adapter = grid.adapter as CategoryPicturesAdapter
        assertEquals(listOf("arts/frame.json", "arts/cross.json", "arts/stripes.json"),
                (0 until adapter.itemCount).map { adapter.getItem(it)!!.readFolder() })
        val previews = mutableListOf<BitmapDrawable>()
        AppDriver.waitUntil {
            previews.clear()
            (0 until grid.childCount).mapNotNullTo(previews) {
                grid.getChildAt(it).findViewById<ImageView>(R.id.C0).drawable as? BitmapDrawable
            }
            previews.size == 3
        }
        // Each picture is rendered from its own file: no two previews are alike.
        assertFalse(previews[0].bitmap.sameAs(previews[1].bitmap) || previews[1].bitmap.sameAs(previews[2].bitmap))
    }
}
