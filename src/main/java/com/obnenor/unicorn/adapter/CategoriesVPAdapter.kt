/*
 * Feeds a tab pager from an async Realm query of albums sorted by weight. Each tab is either the
 * games screen or an image list for its album title. fillAdapter has to be called to start the
 * query, and until results arrive the count is 0. Every change to the results refreshes the pager
 * and publishes the new size through the load subject.
 */
package com.obnenor.unicorn.adapter

import io.reactivex.subjects.PublishSubject

import android.os.Parcelable
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.PagerAdapter
import com.obnenor.unicorn.App
import com.obnenor.unicorn.activity.fragment.ImagesFragment
import com.obnenor.unicorn.games.GamesFragment
import com.obnenor.unicorn.utils.DimensionUtils
import app.artwork.sync.BaseCategorySync
import io.realm.RealmResults
import io.realm.Realm
import io.realm.Sort
import app.model.Album

class CategoriesVPAdapter constructor(fragmentManager: FragmentManager, private val realm: Realm) : FragmentStatePagerAdapter(fragmentManager) {

    private var items: RealmResults<Album>? = null


    private val onLoadSubject: PublishSubject<Int> = PublishSubject.create()

    /**
     * When the Realm is closed, this returns without querying and leaves items as it was.
     */
    fun fillAdapter() {
        if (realm.isClosed) {
            return
        }
        // The games tab, or albums with pictures without the excluded categories
        val query = realm.where(Album::class.java).equalTo("titleString", "sys_games").or().isNotNull("pictures")
        BaseCategorySync.defaultExclusiveNames.forEach {
            query.notEqualTo("titleString", it)
        }

        items = query.sort("weight", Sort.ASCENDING).findAllAsync()
        // The listener fires when the async query first loads and again on every later change.
        items?.addChangeListener { results ->
            notifyDataSetChanged()
            onLoadSubject.onNext(results.size)
        }

    }

    /**
     * Falls back to the "new" image list when there are no results or i is out of range, because
     * getOrNull returns null for a bad index.
     */
    override fun getItem(i: Int): Fragment {
        items?.let {
            var item = it.getOrNull(i)
            item?.let {
                return when (it.readTitle()) {
                    "sys_games" -> GamesFragment()
                    else -> ImagesFragment.newInstance(it.readTitle())
                }
            }
        }
        return ImagesFragment.newInstance("new")
    }

    fun getOnLoadSubject(): PublishSubject<Int> {
        return onLoadSubject
    }

    override fun getCount(): Int {
        return items?.size ?: 0
    }

    override fun getPageTitle(i: Int): CharSequence? {
        return items?.get(i)?.readTitle()?.let {
            DimensionUtils.getLocalizedString(App.getInstance()?.applicationContext!!, when (it) {
                "sys_games" -> "games"
                "new" -> "new.key"
                "abstract" -> "abstract.key"
                "places" -> "category.places.unicorn"
                "entertainment" -> "category.entertainment.unicorn"
                else -> it
            })
        }
    }

    fun release() {
        items?.removeAllChangeListeners()
    }

    override fun getItemPosition(`object`: Any): Int {
        return PagerAdapter.POSITION_NONE
    }

    override fun saveState(): Parcelable? {
        return null
    }

    /**
     * Returns the index of the first album with the given title. An unknown title or missing
     * results gives 0, the same index as the first tab.
     */
    fun getPositionByTitle(title: String): Int {
        var counter = 0
        items?.forEach {
            if (it.readTitle() == title) {
                return counter
            } else {
                ++counter
            }
        }
        return 0
    }
}
