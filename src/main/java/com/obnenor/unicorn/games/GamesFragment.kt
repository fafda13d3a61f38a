/*
 * Shows the games list screen through the presenter's shared adapter. onCreate injects the
 * presenter; this must happen before onViewCreated, which reads presenter.adapter. onViewCreated
 * sets a vertical layout, spacing decoration and a gesture listener on rvGames. Only a single tap
 * up acts: it opens the season game screen for the tapped category. onDestroyView detaches that
 * listener before the view is torn down.
 */
package com.obnenor.unicorn.games

import com.obnenor.unicorn.contract.BaseView
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obnenor.unicorn.R
import com.obnenor.unicorn.activity.fragment.BaseFragment
import com.obnenor.unicorn.activity.fragment.SeasonGameFragmentArgs
import com.obnenor.unicorn.listener.RecyclerItemClickListener
import com.obnenor.unicorn.support.recyclerview.GamesListDecorator
import javax.inject.Inject

class GamesFragment : BaseFragment<BaseView, GamesPresenter>() {

    /**
     * Assigned in onViewCreated and removed again in onDestroyView, so one listener is tied to one
     * view lifetime.
     */
    private lateinit var itemTouchListener: RecyclerItemClickListener

    @Inject
    override lateinit var presenter: GamesPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        createFragmentComponent().inject(this)
    }

    override fun onDestroyView() {
        // Runs before super so the view still exists when the listener is removed.
        requireView().findViewById<RecyclerView>(R.id.rvGames)?.apply {
            removeOnItemTouchListener(itemTouchListener)
        }

        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        itemTouchListener = RecyclerItemClickListener(
            requireContext(),
            requireView().findViewById<RecyclerView>(R.id.rvGames),
            object :
                RecyclerItemClickListener.OnItemClickListener {
                override fun onItemDoubleTap(view: View?, position: Int) {
                    //do nothing
                }

                override fun onItemSingleTapUp(view: View?, position: Int) {
                    // A null code from an out-of-range position means no navigation happens.
                    presenter.adapter.getGameCode(position)?.also { gameCode ->
                        router.navigateTo(
                            com.obnenor.unicorn.R.id.nav_season_game,
                            SeasonGameFragmentArgs(
                                gameCode,
                                "category"
                            ).toBundle()
                        )
                    }
                }

                override fun onItemSingleTapConfirmed(view: View?, position: Int) {
                    //do nothing
                }

                override fun onItemLongPress(view: View?, position: Int) {
                    //do nothing
                }
            })

        requireView().findViewById<RecyclerView>(R.id.rvGames)!!.apply {
            this.layoutManager = LinearLayoutManager(
                requireContext(), LinearLayoutManager.VERTICAL, false
            )
            // Setting the adapter attaches it, and the attach starts its data query.
            this.adapter = presenter.adapter

            addItemDecoration(
                GamesListDecorator(
                    requireContext(),
                    R.dimen.dp16
                )
            )

            addOnItemTouchListener(itemTouchListener)

            // Marks item changes as not altering the RecyclerView's own size.
            setHasFixedSize(true)
        }
    }

    override val layout: Int = com.obnenor.unicorn.R.layout.fragment_games
}
