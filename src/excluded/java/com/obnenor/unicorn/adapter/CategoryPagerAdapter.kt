/*
 * Turns a query on ProgressRecord, built with the isLocked field and true, into pager pages, one
 * ImagesFragment per result row and titled from that record's name. The query runs once from init,
 * and a change listener on its results refreshes the pager and forwards the new row count to
 * pageCountSubject.
 */
package com.obnenor.unicorn.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.obnenor.unicorn.App
import com.obnenor.unicorn.activity.fragment.ImagesFragment
import com.obnenor.unicorn.model.ProgressRecord
import com.obnenor.unicorn.util2.AppUtils

import io.b.j.b_2
import io.realm.Realm
import io.realm.RealmChangeListener
import io.realm.RealmResults

class CategoryPagerAdapter(fragmentManager: FragmentManager,
                           private val realm: Realm,
                           private val onImageClickObservable: b_2<Long>)
    : FragmentPagerAdapter(fragmentManager) {

    private var categories: RealmResults<ProgressRecord>? = null
    private val pageCountSubject: io.b.j.a_2<Int> = io.b.j.a_2.i()!!

    init {
        loadCategories()
    }

    private fun loadCategories() {
        // When realm.k() returns true nothing is queried, categories stays null and getCount
        // reports 0 pages.
        if (realm.k()) {
            return
        }

        categories = realm.a(ProgressRecord::class.java).b("isLocked", true).d()

        categories?.a(object : RealmChangeListener<RealmResults<ProgressRecord>> {
            override fun onChange(progressRecords: RealmResults<ProgressRecord>?) {
                notifyDataSetChanged()
                // Only this listener feeds the subject, so no count is sent for the initial load.
                pageCountSubject.a_(categories!!.size)
            }
        })
    }

    override fun getCount(): Int {
        return categories?.size ?: 0
    }

    override fun getItem(position: Int): Fragment {
        return ImagesFragment
                .newInstance(categories!![position]!!.timestamp, categories!![position]!!.isEnabled)
                .addDisposable(onImageClickObservable)
    }

    override fun getPageTitle(position: Int): CharSequence {
        // Passes the record's name to AppUtils.getStringByName with App.instance; a null name or a
        // null App.instance throws here.
        return AppUtils.getStringByName(App.instance!!, categories!![position]!!.name!!)
    }

    fun getPageCountSubject(): io.b.j.a_2<Int> {
        return pageCountSubject
    }

}
