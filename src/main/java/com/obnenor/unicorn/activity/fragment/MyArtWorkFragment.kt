/*
 * A fragment that shows the user's saved drawings in a grid, opens a drawing on tap, and offers to
 * reset it on long press. The injected fields are filled in onCreate. onViewCreated then wires the
 * RecyclerView to the injected adapter and a touch listener. The presenter feeds Realm results
 * through setPictures and toggles the empty placeholder through setStubVisibility. Reset and
 * create requests run on the io scheduler and report back on the main thread, and their
 * subscriptions go to addDisposable or compositeDisposable. The injected Realm is closed in
 * onDestroy.
 */
package com.obnenor.unicorn.activity.fragment

import analytics.AnalyticsTracker
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.coloring.PicturesPresenter
import com.obnenor.unicorn.R
import com.obnenor.unicorn.activity.BaseActivity
import com.obnenor.unicorn.activity.MainActivity
import com.obnenor.unicorn.adapter.MyArtWorksAdapter
import com.obnenor.unicorn.decorator.GridSpaceItemDecoration
import com.obnenor.unicorn.listener.RecyclerItemClickListener
import com.obnenor.unicorn.utils.AppPreferences
import com.obnenor.unicorn.view.FramePlayer
import io.reactivex.schedulers.Schedulers
import io.reactivex.rxkotlin.addTo
import io.realm.Realm
import io.realm.RealmResults
import javax.inject.Inject
import app.model.DrawingState
import app.picture.PictureRepository
import io.reactivex.android.schedulers.AndroidSchedulers
import app.view.PicturesView

class MyArtWorkFragment : BaseFragment<PicturesView, PicturesPresenter>(), PicturesView {

    @Inject
    lateinit var rxPreferences: AppPreferences

    @Inject
    override lateinit var presenter: PicturesPresenter

    @Inject
    lateinit var realm: Realm

    @Inject
    lateinit var appDataModel: PictureRepository

    @Inject
    lateinit var myArtPicturesAdapter: MyArtWorksAdapter

    @Inject
    lateinit var analyticsCombiner: AnalyticsTracker

    private lateinit var onItemTouchListener: RecyclerView.OnItemTouchListener

    // Frames of the animation shown while the library is empty
    private val stubAnimator by lazy {
        FramePlayer(requireContext()).also {
            // Using 1 until 5 loads four frames, empty_library_1 through empty_library_4. The
            // player is built lazily on first use and calls requireContext, so that first use must
            // happen while the fragment is attached.
            for (i in 1 until 5) {
                it.addMainAsset("anim/empty_library/empty_library_$i.png")
            }
        }
    }

    // Asks for confirmation, then resets the picture's drawn data and reopens it
    private fun showCleanDialog(pictureId: Long) {
        // If the fragment is detached, no dialog is shown. Inside, it is the activity, used both
        // for resources and for the MainActivity cast.
        activity?.let {
            AlertDialog.Builder(it)
                .setTitle(it.resources.getString(R.string.pictures_clean_title))
                .setMessage(it.resources.getString(R.string.pictures_clean_message))
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setPositiveButton(android.R.string.ok) { dialog, _ ->
                    val disposable = appDataModel.resetDrawnData(pictureId)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ id ->
                            (it as? MainActivity)?.displayArtFragment(id, "Normal")
                            // On success the app navigates to the reset picture's id first and
                            // only then closes the dialog.
                            dialog.dismiss()
                        }, {
                            // On failure the error is dropped and the dialog just closes, so the
                            // picture stays as it was.
                            dialog.dismiss()
                        })
                    // The subscription outlives the click callback, so it is handed to
                    // addDisposable rather than discarded.
                    addDisposable(disposable)
                }
                .setNegativeButton(android.R.string.cancel) { dialog, _ -> dialog.dismiss() }
                .show()
        }
    }

    fun displayArtFragment(pictureId: Long) {
        (activity as? MainActivity)?.displayArtFragment(pictureId, "Normal")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Injection must run before any lateinit field is read; onViewCreated reads
        // myArtPicturesAdapter, and reading it earlier would throw
        // UninitializedPropertyAccessException.
        createFragmentComponent().inject(this)

    }

    override fun onDestroy() {
        // The Realm instance is closed before the base class tears down.
        realm.close()

        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val rvMyArts = requireView().findViewById<RecyclerView>(R.id.rvMyArts)
        // A new listener is built each time the view is created and is attached to that view's
        // RecyclerView.
        onItemTouchListener = RecyclerItemClickListener(requireActivity(), rvMyArts, object : RecyclerItemClickListener.OnItemClickListener {
            override fun onItemSingleTapConfirmed(view: View?, position: Int) {
                val data = myArtPicturesAdapter.getData()
                // Taps on positions outside the current data are ignored. For example, with 3
                // items a position of 3 does nothing.
                if (!data.isNullOrEmpty() && data.size > position) {
                    data.getOrNull(position)?.let {
                        (activity as? MainActivity)?.openArt(it.readPixelId())
                    }
                }
            }

            override fun onItemLongPress(view: View?, position: Int) {
                // getOrNull returns null for an out-of-range position, so a long press there shows
                // no dialog.
                myArtPicturesAdapter.getData().getOrNull(position)?.let {
                    showCleanDialog(it.readPixelId())
                }
            }

            override fun onItemSingleTapUp(view: View?, position: Int) {}
            override fun onItemDoubleTap(view: View?, position: Int) {}
        })

        val spanCount = resources.getInteger(R.integer.pictures_grid_span_count)
        // The column count comes from a resource, so it can differ by configuration.
        rvMyArts.layoutManager = GridLayoutManager(activity, spanCount, RecyclerView.VERTICAL, false).apply {
            isItemPrefetchEnabled = false
        }

        rvMyArts.addItemDecoration(GridSpaceItemDecoration(requireActivity(), R.dimen.pictures_grid_item_space))
        rvMyArts.adapter = myArtPicturesAdapter
        rvMyArts.setHasFixedSize(true)
        rvMyArts.addOnItemTouchListener(onItemTouchListener)
    }

    fun openDailyFreeArtwork(id: Long) {
        (activity as? MainActivity)?.setFreeAndOpen(id, "Daily Pic My Artwork")
    }

    override val layout: Int = R.layout.my_art_fragment

    override val shouldApplyTopInset: Boolean
        get() = true

    /**
     * The adapter receives the live Realm results as they are, with no copying here.
     */
    override fun setPictures(list: RealmResults<DrawingState>) {
        myArtPicturesAdapter.swapData(list)
    }

    override fun setStubVisibility(isVisible: Boolean) {
        // Lookups use a safe call, so a layout without emptyStub is silently skipped.
        requireView().findViewById<View>(R.id.emptyStub)?.visibility = if (isVisible) View.VISIBLE else View.GONE

        if (isVisible) {
            // The animation restarts every time the stub becomes visible.
            requireView().findViewById<AppCompatImageView>(R.id.ivEmptyStub)?.let { stubAnimator.startOnImageView(it) }
            // The click listener is set again on each show, replacing the previous one.
            requireView().findViewById<TextView>(R.id.tvCreate)?.setOnClickListener {
                val disposable = presenter
                    .createPictureSingle()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        {
                            (activity as? MainActivity)?.displayArtFragment(
                                id = it,
                                source = "Normal"
                            )

                        },
                        {
                            (activity as? BaseActivity)?.requestBottomTab(0)
                        }
                    )
                disposable.addTo(compositeDisposable)
            }
        } else {
            // Hiding the stub also touches the lazy player, which creates it if it was never
            // shown.
            stubAnimator.reset()
        }
    }
}
