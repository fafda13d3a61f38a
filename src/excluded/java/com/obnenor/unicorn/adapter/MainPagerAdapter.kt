/*
 * Backs a fixed two-page pager, with LibraryFragment at position 0 and MyArtWorkFragment at
 * position 1, each created once along with the adapter.
 */
package com.obnenor.unicorn.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import android.view.View

import com.obnenor.unicorn.activity.fragment.LibraryFragment
import com.obnenor.unicorn.activity.fragment.MyArtWorkFragment

import io.b.d_2

class MainPagerAdapter(fragmentManager: FragmentManager) : FragmentPagerAdapter(fragmentManager) {

    /**
     * Kept as fields so every getItem call returns the same instance and getOpenLibraryObservable
     * reads from the page-1 fragment.
     */
    private val libraryFragment = LibraryFragment()
    private val myArtWorkFragment = MyArtWorkFragment()

    override fun getItem(position: Int): Fragment? {
        return when (position) {
            0 -> {
                libraryFragment
            }
            1 -> {
                myArtWorkFragment
            }
            else -> {
                // Not reached while getCount stays 2.
                null
            }
        }
    }

    override fun getCount(): Int {
        return 2
    }

    fun getOpenLibraryObservable(): d_2<View> {
        return myArtWorkFragment.openLibraryObservable
    }

    companion object
}
