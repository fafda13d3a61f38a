package com.obnenor.unicorn.activity.fragment

import android.graphics.drawable.BitmapDrawable
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.model.ShippedCatalogue
import com.google.android.material.tabs.TabLayout
import com.obnenor.unicorn.AppDriver
import com.obnenor.unicorn.AppDriver.at
import com.obnenor.unicorn.AppDriver.fragments
import com.obnenor.unicorn.R
import com.obnenor.unicorn.adapter.CategoryPicturesAdapter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.LooperMode

/**
 * Browsing the library from the home screen: the shipped categories as tabs under their titles,
 * each tab a grid of its pictures previewed from their own pixel files; a tap opens the picture.
 */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the previews are compared by their pixels
class LibraryTest {

    @After
    fun tearDown() = ShippedCatalogue.clear()

    @Test
    fun categoriesShowTheirPicturesPreviewedAndATapOpensOne() {
        val activity = AppDriver.home()
        val tabs = activity.findViewById<TabLayout>(R.id.category_tl)
        AppDriver.waitUntil { tabs.tabCount == 6 }
        assertEquals(listOf("New", "Abstract", "Entertainment", "Places", "Squid", "Games"),
                (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })

        tabs.getTabAt(3)!!.view.performClick()
        AppDriver.idle()
        val places = activity.fragments().filterIsInstance<ImagesFragment>()
                .first { it.requireArguments().getString("cat_id") == "places" }
        val grid = places.requireView().findViewById<RecyclerView>(R.id.V0)
        val adapter = grid.adapter as CategoryPicturesAdapter
        assertEquals(listOf("arts/frame.json", "arts/cross.json", "arts/stripes.json"),
                (0 until adapter.itemCount).map { adapter.getItem(it)!!.readJsonFileName() })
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

        AppDriver.tapItem(grid, 1)
        assertEquals(R.id.lineFragment, activity.at())
        assertEquals(adapter.getItem(1)!!.readPixelId(), activity.getNav().currentBackStackEntry!!.arguments!!.getLong("pictureId"))
    }
}
