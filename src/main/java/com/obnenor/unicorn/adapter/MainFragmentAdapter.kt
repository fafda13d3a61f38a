/*
 * Supplies the three pages of a view pager: position 1 is the artwork page, position 2 the
 * imported images page, and 0 or any other position the library page. Each call builds a new
 * fragment.
 */
package com.obnenor.unicorn.adapter

import android.os.Parcelable
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.obnenor.unicorn.activity.fragment.ImportedImagesFragment
import com.obnenor.unicorn.activity.fragment.LibraryFragment
import com.obnenor.unicorn.activity.fragment.MyArtWorkFragment

class MainFragmentAdapter(fragmentManager: FragmentManager) : FragmentStatePagerAdapter(fragmentManager) {

    override fun getItem(position: Int): Fragment {
        return when(position){
            1 -> MyArtWorkFragment()
            2 -> ImportedImagesFragment()
            else -> LibraryFragment()
        }
    }

    companion object {
        private  const val NUM_ITEMS = 3
    }

    override fun saveState(): Parcelable? {
        // Returning null means the adapter saves no page state.
        return null
    }

    override fun getCount(): Int {
        return NUM_ITEMS
    }

}
