/*
 * Shows a grid of the built-in pictures of one category, read from Realm without blocking. The
 * category id travels in the fragment arguments set by newInstance, and onCreate uses it to start
 * the async query. onViewCreated sets up the grid and its tap handling, then adds a change
 * listener on the results. That listener hands each delivered result set to the adapter and
 * switches between the list and an animated placeholder. onDestroyView removes the listeners, and
 * onDestroy releases the adapter and closes Realm.
 */
package com.obnenor.unicorn.activity.fragment

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.coloring.EmptyPresenter
import app.model.PixelEntry
import com.obnenor.unicorn.contract.BaseView
import com.obnenor.unicorn.R
import com.obnenor.unicorn.activity.BaseActivity
import com.obnenor.unicorn.adapter.CategoryPicturesAdapter
import com.obnenor.unicorn.decorator.GridSpaceItemDecoration
import com.obnenor.unicorn.listener.RecyclerItemClickListener
import com.obnenor.unicorn.utils.AppPreferences
import com.obnenor.unicorn.view.FramePlayer
import io.realm.Realm
import io.realm.RealmResults
import io.realm.Sort
import javax.inject.Inject

class ImagesFragment : BaseFragment<BaseView, EmptyPresenter>() {

    override val presenter = EmptyPresenter()
    /**
     * Assigned in onCreate, so it must not be read before then; onViewCreated relies on that order
     * when it adds the change listener.
     */
    lateinit var items: RealmResults<PixelEntry>

    @Inject
    lateinit var realm: Realm

    @Inject
    lateinit var categoryPicturesAdapter: CategoryPicturesAdapter

    private lateinit var itemTouchListener: RecyclerItemClickListener

    @Inject
    lateinit var rxPreferences: AppPreferences

    /**
     * Built on first use by setListVisible and holds 20 frames, numbered 1 through 20.
     * requireContext means that first use has to happen while the fragment is attached.
     */
    private val animator by lazy {
        FramePlayer(requireContext()).apply {
            (1..20).forEach {
                addMainAsset("anim/painting/unic_painting_animation$it.png")
            }
        }
    }

    override val layout: Int get() {
        return 2131558583
    }

    companion object {
        private const val CAT_ID = "cat_id"

        /**
         * The id is stored in the arguments under CAT_ID, where onCreate reads it back.
         */
        fun newInstance(catId: String): ImagesFragment {
            val bundle = Bundle()
            bundle.putString(CAT_ID, catId)

            val firstFragment = ImagesFragment()
            firstFragment.arguments = bundle

            return firstFragment
        }
    }

    /**
     * True shows V0, hides e1, clears e1's offset and resets the animator. False hides V0, shows
     * e1 shifted up by half a dimension resource, and plays the animation on d1.
     */
    private fun setListVisible(isVisible: Boolean) {
        if (isVisible) {
            requireView().findViewById<RecyclerView>(R.id.V0)?.visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.e1)?.visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.e1)?.translationY = 0f
            animator.reset()
        } else {
            requireView().findViewById<RecyclerView>(R.id.V0)?.visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.e1)?.visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.e1)?.translationY = - (resources.getDimension(2131165317) / 2)
            animator.startOnImageView(requireView().findViewById<ImageView>(R.id.d1))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        createFragmentComponent().inject(this)

        // Missing arguments or a missing key both fall back to "".
        val catId = arguments?.getString(CAT_ID, "") ?: ""

        // Keeps entries whose picture is built in and not hidden, in this category, with one entry
        // per picture, ordered by ascending order. findAllAsync returns at once, and rows arrive
        // later through the change listener.
        items = realm.where(PixelEntry::class.java)
                .equalTo("picture.isBuiltIn", true)
                .equalTo("categoryId", catId)
                .distinct("picture")
                .notEqualTo("picture.isHidden", true)
                .sort("order", Sort.ASCENDING)
                .findAllAsync()

    }

    override fun onDestroy() {
        // The adapter is released before Realm is closed. Tap handlers check realm.isClosed.
        categoryPicturesAdapter.release()
        realm.close()
        super.onDestroy()
    }

    override fun onDestroyView() {
        // Without this, a late result would call setListVisible, which uses requireView and would
        // throw once the view is gone.
        items.removeAllChangeListeners()
        requireView().findViewById<RecyclerView>(R.id.V0)!!.removeOnItemTouchListener(itemTouchListener)
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The column count comes from an integer resource, and prefetch is turned off.
        val rotatedCols = resources.getInteger(2131427391)
        val mLayoutManager = GridLayoutManager(context, rotatedCols, GridLayoutManager.VERTICAL, false)
        mLayoutManager.isItemPrefetchEnabled = false

        requireView().findViewById<RecyclerView>(R.id.V0)!!.setHasFixedSize(true)
        requireView().findViewById<RecyclerView>(R.id.V0)!!.layoutManager = mLayoutManager
        requireView().findViewById<RecyclerView>(R.id.V0)!!.addItemDecoration(GridSpaceItemDecoration(requireContext(), 2131165495))
        requireView().findViewById<RecyclerView>(R.id.V0)!!.adapter = categoryPicturesAdapter
        // With no item animator, swapData updates show up without animation.
        requireView().findViewById<RecyclerView>(R.id.V0)!!.itemAnimator = null

        itemTouchListener = RecyclerItemClickListener(requireContext(), requireView().findViewById<RecyclerView>(R.id.V0), object : RecyclerItemClickListener.OnItemClickListener {
            override fun onItemSingleTapUp(view: View?, position: Int) {
                if (realm.isClosed) return
                val activity = activity as? BaseActivity ?: return
                // readPixelId supplies the id that openArt receives.
                val item = categoryPicturesAdapter.getItem(position)!!

                val id = item.readPixelId()
                activity.openArt(id)
            }

            override fun onItemDoubleTap(view: View?, position: Int) {}
            override fun onItemSingleTapConfirmed(view: View?, position: Int) {}
            override fun onItemLongPress(view: View?, position: Int) {}
        })

        requireView().findViewById<RecyclerView>(R.id.V0)!!.addOnItemTouchListener(itemTouchListener)

        // Runs when the async query first completes and again on each later change. For example, a
        // category with no matches gives size 0, which shows the placeholder and starts the
        // animation.
        items.addChangeListener { d, _ ->
            setListVisible(d.size > 0)

            categoryPicturesAdapter.swapData(d)
        }

    }
}
