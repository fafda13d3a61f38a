/*
 * Shows the user's own pictures in a grid, built from the repository's user-pictures query loaded
 * asynchronously. onCreate builds the adapter with those results and registers this fragment as
 * its ItemCountListener, so onChanged can show or hide the f1 view whenever the count changes. A
 * tap on an item whose id is 0 starts the create flow, and the F view does the same. Taps on other
 * items open the picture. A long press on a non-zero item asks for confirmation and then deletes
 * the picture through the repository. onDestroy releases the adapter and then closes Realm.
 */
package com.obnenor.unicorn.activity.fragment

import io.reactivex.android.schedulers.AndroidSchedulers

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.coloring.EmptyPresenter
import app.picture.PictureRepository
import com.obnenor.unicorn.contract.BaseView
import com.obnenor.unicorn.R
import com.obnenor.unicorn.activity.BaseActivity
import com.obnenor.unicorn.adapter.ImportedPicturesAdapter
import com.obnenor.unicorn.adapter.ItemCountListener
import com.obnenor.unicorn.create_chooser.CreateChooserDialog
import com.obnenor.unicorn.decorator.GridSpaceItemDecoration
import com.obnenor.unicorn.listener.RecyclerItemClickListener
import com.obnenor.unicorn.utils.AppPreferences
import analytics.AnalyticsTracker
import io.realm.Realm
import javax.inject.Inject

class ImportedImagesFragment : BaseFragment<BaseView, EmptyPresenter>(), ItemCountListener {

    override val presenter = EmptyPresenter()

    @Inject
    lateinit var analytics: AnalyticsTracker

    @Inject
    lateinit var appDataModel: PictureRepository

    @Inject
    lateinit var realm: Realm

    @Inject
    lateinit var rxPreferences: AppPreferences

    override val layout: Int get() {
        return 2131558588
    }

    /**
     * Created in onCreate rather than injected, because it needs the query results and this
     * listener.
     */
    lateinit var categoryPicturesAdapter: ImportedPicturesAdapter

    private lateinit var itemTouchListener: RecyclerItemClickListener

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        createFragmentComponent().inject(this)

        val applicationContext = requireActivity().applicationContext

        // The query is defined in PictureRepository. findAllAsync returns right away, and the
        // adapter receives the results as they load.
        val items = PictureRepository
                .getUserPicturesQuery(realm)
                .findAllAsync()

        // The adapter gets the application context, not the fragment's own context.
        categoryPicturesAdapter = ImportedPicturesAdapter(
                applicationContext,
                rxPreferences,
                items,
                this
        )
    }

    override fun onDestroy() {
        // Releases the adapter first, then closes the injected Realm. The tap handler checks
        // realm.isClosed.
        categoryPicturesAdapter.release()
        realm.close()
        super.onDestroy()
    }

    override val shouldApplyTopInset: Boolean get() {
        return true
    }

    /**
     * A count of 0 makes f1 visible, while any other count, such as 3, hides it.
     */
    override fun onChanged(size: Int) {
        requireView().findViewById<View>(R.id.f1)?.visibility = if (size == 0) View.VISIBLE else View.GONE
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The column count comes from the same integer resource the category grid uses, and
        // prefetch is turned off.
        val rotatedCols = resources.getInteger(2131427391)
        val mLayoutManager = GridLayoutManager(context, rotatedCols, GridLayoutManager.VERTICAL, false)
        mLayoutManager.isItemPrefetchEnabled = false

        requireView().findViewById<RecyclerView>(R.id.V0)!!.layoutManager = mLayoutManager
        requireView().findViewById<RecyclerView>(R.id.V0)!!.addItemDecoration(GridSpaceItemDecoration(requireContext(), 2131165495))
        requireView().findViewById<RecyclerView>(R.id.V0)!!.adapter = categoryPicturesAdapter
        requireView().findViewById<RecyclerView>(R.id.V0)!!.setHasFixedSize(true)
        requireView().findViewById<RecyclerView>(R.id.V0)!!.itemAnimator = null

        itemTouchListener = RecyclerItemClickListener(requireContext(), requireView().findViewById<RecyclerView>(R.id.V0), object : RecyclerItemClickListener.OnItemClickListener {
            override fun onItemSingleTapUp(view: View?, position: Int) {
                if (realm.isClosed) return

                // An id of 0L marks the entry that starts creation instead of opening a picture.
                if (categoryPicturesAdapter.getItemId(position) == 0L) {
                    startClicked()
                } else {
                    val id = categoryPicturesAdapter.getItemId(position)
                    val activity = activity as? BaseActivity ?: return
                    activity.openArt(id)
                }

            }

            // Id 0L is ignored here, so the creation entry can never reach the delete dialog.
            override fun onItemLongPress(view: View?, position: Int) {
                val id = categoryPicturesAdapter.getItemId(position)
                if (id == 0L) return
                showCleanDialog(id)
            }

            override fun onItemDoubleTap(view: View?, position: Int) {}
            override fun onItemSingleTapConfirmed(view: View?, position: Int) {}
        })

        requireView().findViewById<RecyclerView>(R.id.V0)!!.addOnItemTouchListener(itemTouchListener)

        // This is a second entry point to the same create flow as the id-0 item.
        requireView().findViewById<TextView>(R.id.F)!!.setOnClickListener {
            startClicked()
        }
    }

    /**
     * Does nothing when there is no activity. On confirm, it subscribes to deletePicture, observes
     * on the main thread and registers the subscription with addDisposable. The dialog closes only
     * after the delete emits. The negative button just closes it.
     */
    private fun showCleanDialog(pictureId: Long) {
        activity?.let {
            AlertDialog.Builder(it)
                    .setTitle(it.resources.getString(2131952063))
                    .setMessage(it.resources.getString(2131952055))
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setPositiveButton(2131951929) { dialog, _ ->
                        addDisposable(appDataModel.deletePicture(pictureId)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe { _ ->
                                    dialog.dismiss()
                                })
                    }
                    .setNegativeButton(android.R.string.no) { dialog, _ ->
                        dialog.dismiss()
                    }
                    .show()
        }
    }

    /**
     * The analytics event is tracked even when the host is not a BaseActivity and no dialog is
     * shown.
     */
    private fun startClicked() {
        analytics.trackSelfieAdd()

        (activity as? BaseActivity)?.displayDialogFragment(CreateChooserDialog())
    }

}
