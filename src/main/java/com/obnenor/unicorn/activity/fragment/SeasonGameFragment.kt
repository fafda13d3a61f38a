/*
 * Shows the picture grid of one season game, chosen by the gameCode navigation argument, and
 * opens, unlocks or offers a campaign for a tapped picture. onCreate injects dependencies, queues
 * animation frames and builds the adapter. onViewCreated then wires the RecyclerView, the purchase
 * and back-button streams, an async Realm query whose change listener restyles the header, and the
 * loading and error scenes. Taps flow through onItemClick into the repository unlock, openPicture
 * or presenter.showCampaign. The loading and error scenes are swapped by TransitionManager with
 * the shared set, whose start and end feed transitionStatus. Teardown is split: onDestroyView
 * detaches listeners, and onDestroy releases the animators and adapter before closing the Realm
 * they share.
 */
package com.obnenor.unicorn.activity.fragment

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.Fade
import androidx.transition.Scene
import androidx.transition.Transition
import androidx.transition.TransitionManager
import androidx.transition.TransitionSet

import com.obnenor.unicorn.R
import com.obnenor.unicorn.activity.MainActivity
import com.obnenor.unicorn.adapter.SeasonGameAdapter
import com.obnenor.unicorn.campaigns.CampaignsPresenter
import com.obnenor.unicorn.decorator.GridSpaceItemDecoration
import com.obnenor.unicorn.listener.RecyclerItemClickListener
import com.obnenor.unicorn.utils.FullscreenAdLoader
import com.obnenor.unicorn.utils.AppPreferences
import com.obnenor.unicorn.view.FramePlayer
import com.google.android.material.appbar.AppBarLayout
import com.jakewharton.rxbinding2.view.RxView

import timber.log.Timber
import io.reactivex.subjects.PublishSubject

import analytics.AnalyticsTracker
import app.coloring.SeasonGamePresenter
import app.games.BaseGameNotification
import app.model.Category
import com.obnenor.unicorn.campaigns.CampaignEvent
import app.monetization.GandalfAnalytics
import app.picture.PictureRepository
import app.view.PictureOpenView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers
import io.realm.Realm

import javax.inject.Inject

class SeasonGameFragment : BaseFragment<PictureOpenView, SeasonGamePresenter>(), PictureOpenView,
    Transition.TransitionListener {

    @Inject
    lateinit var gandalfAnalytics: GandalfAnalytics

    /**
     * Owned by this fragment: the adapter and the async category query use it, and onDestroy
     * closes it only after the adapter is released.
     */
    @Inject
    lateinit var realm: Realm
    @Inject
    lateinit var analyticsCombiner: AnalyticsTracker
    @Inject
    lateinit var fullScreenAdHelper: FullscreenAdLoader
    @Inject
    lateinit var campaignsPresenter: CampaignsPresenter
    @Inject
    override lateinit var presenter: SeasonGamePresenter
    @Inject
    lateinit var appDataModel: PictureRepository
    @Inject
    lateinit var rxPreferences: AppPreferences

    /**
     * Gets its frames in onCreate and plays them only while the loading scene is shown; scene exit
     * and hideLoading reset it.
     */
    private val loadingAnimator by lazy { FramePlayer(requireActivity(), 90) }
    /**
     * Frames play in insertion order: 4 idle frames, then 16 more, all shown on the error scene.
     */
    private val pshhhAnimator by lazy { FramePlayer(requireActivity()) }
    override val layout: Int get() {
        return R.layout.fragment_season_game
    }

    override val shouldApplyTopInset: Boolean get() {
        return true
    }

    /**
     * Holds the findFirstAsync result assigned in onViewCreated, so onItemClick and onDestroyView
     * need the view to have been created first.
     */
    private lateinit var game: Category
    private lateinit var itemClickListener: RecyclerItemClickListener
    private lateinit var seasonGameAdapter: SeasonGameAdapter
    /**
     * Emits true when a transition of set starts and false when it ends.
     */
    private val transitionStatus = PublishSubject.create<Boolean>()

    /**
     * Both stay null until onViewCreated, so displayLoading and displayError do nothing before
     * then.
     */
    private var sceneLoading: Scene? = null
    private var sceneLoadingError: Scene? = null

    /**
     * Re-read from the arguments bundle on every access rather than cached.
     */
    override val gameCode: String get() =
        SeasonGameFragmentArgs.fromBundle(getArgs()).gameCode

    override val source: String get() =
        SeasonGameFragmentArgs.fromBundle(getArgs()).source


    /**
     * Injection must run before anything below reads an injected field, such as realm and
     * rxPreferences for the adapter. The adapter is built here rather than with the view, so it
     * outlives view recreation.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        createFragmentComponent().inject(this)
        for (i in 1..8)
            loadingAnimator.addMainAsset("anim/splash_anim/splash_${i}.png")
        for (i in 1..4)
            pshhhAnimator.addMainAsset("anim/pshhh/pshh_idle_${i}.png")
        for (i in 1..16)
            pshhhAnimator.addMainAsset("anim/pshhh/pshh_${i}.png")

        seasonGameAdapter = SeasonGameAdapter(requireContext(), realm, gameCode, rxPreferences, appDataModel)

        if(gameCode == "cut_the_rope")
        {
            analyticsCombiner.trackEvent("OmNom Collection Opened")
        }
    }

    override val viewToApplyInsets: View get() =
        requireView().findViewById(R.id.appBar)

    /**
     * Animators and adapter are released before realm.close(), since the adapter was constructed
     * with this Realm.
     */
    override fun onDestroy() {
        pshhhAnimator.release()
        loadingAnimator.release()
        seasonGameAdapter.release()
        realm.close()
        super.onDestroy()
    }

    /**
     * Reverses per-view setup: the transition listener, the premium dialog countdown, the item
     * touch listener and every Realm change listener on game. Nulling aSeasonGame makes it get
     * rebuilt on the next Realm change.
     */
    override fun onDestroyView() {
        set.removeListener(this)
        aSeasonGame?.apply {
            getPremiumDialogConfig()?.apply {
                countdown()?.close()
            }
        }
        view?.findViewById<RecyclerView>(R.id.rvGames)
            ?.removeOnItemTouchListener(itemClickListener)
        game.removeAllChangeListeners()
        aSeasonGame = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Only a confirmed single tap opens an item, so a double tap never also counts as a tap;
        // the other gestures are no-ops.
        itemClickListener =
            RecyclerItemClickListener(requireActivity(), view.findViewById(R.id.rvGames), object : RecyclerItemClickListener.OnItemClickListener {
                override fun onItemSingleTapUp(view: View?, position: Int) {

                }

                override fun onItemSingleTapConfirmed(view: View?, position: Int) {
                    onItemClick(position)
                }

                override fun onItemDoubleTap(view: View?, position: Int) {

                }

                override fun onItemLongPress(view: View?, position: Int) {

                }

            })

        view.findViewById<RecyclerView>(R.id.rvGames)
            ?.addOnItemTouchListener(itemClickListener)

        // The column count comes from resources, so it can differ per configuration.
        val layoutManager = GridLayoutManager(activity,
            resources.getInteger(R.integer.season_game_column_count), GridLayoutManager.VERTICAL, false)
        layoutManager.isItemPrefetchEnabled = false

        requireView().findViewById<RecyclerView>(R.id.rvGames)!!.layoutManager =
            layoutManager

        requireView().findViewById<RecyclerView>(R.id.rvGames)!!.addItemDecoration(GridSpaceItemDecoration(
            activity,
            R.dimen.grid_picture_space_size
        )
        )
        if (::seasonGameAdapter.isInitialized) {
            requireView().findViewById<RecyclerView>(R.id.rvGames)!!.adapter = seasonGameAdapter
        }
        requireView().findViewById<RecyclerView>(R.id.rvGames)!!.setHasFixedSize(true)
        requireView().findViewById<RecyclerView>(R.id.rvGames)!!.itemAnimator = null

        // distinctUntilChanged drops repeated purchase values; each real change rebinds every row
        // so lock badges redraw.
        val totalPurchasedDisposable = rxPreferences.observePurchased()
            .distinctUntilChanged()
            .subscribeOn(AndroidSchedulers.mainThread())
            .subscribe {
                seasonGameAdapter.notifyItemRangeChanged(0,  seasonGameAdapter.itemCount)
            }
        addDisposable(totalPurchasedDisposable)

        val backButtonSubscription = RxView.clicks(requireView().findViewById<ImageButton>(R.id.btnBack))
            .subscribe {
                (activity as? MainActivity)?.goBack()
            }
        addDisposable(backButtonSubscription)

        // findFirstAsync returns at once with an unloaded object, so fields are read only in the
        // change listener once Realm has loaded the record.
        game = realm
            .where(Category::class.java)
            .equalTo("code", gameCode)
            .findFirstAsync()

        // Restyles the header whenever the season game record changes
        game.addChangeListener<Category> {
            // The Realm callback can arrive after the fragment is detached, when requireView and
            // requireContext would throw.
            if (isAdded)
            {
                aSeasonGame = game.createGame(requireContext(), appDataModel)
                val appBarLayout =  requireView().findViewById<AppBarLayout>(R.id.appBar)
                val scrollViewLayout = requireView().findViewById<NestedScrollView>(R.id.scrollView)
                val theGame = aSeasonGame
                // If createGame returns null, the header falls back to gray, dark gray and
                // "Unknown", and the status bar color is left untouched.
                appBarLayout?.setBackgroundColor(theGame?.getInactiveColor() ?: Color.GRAY)
                scrollViewLayout?.setBackgroundColor(theGame?.getPrimaryColor() ?: Color.DKGRAY)
                theGame?.let { updateStatusBarColor(it.getInactiveColor()) }
                requireView().findViewById<TextView>(R.id.tvTitle)?.let{ it.text = theGame?.getTitle2() ?: "Unknown"}
                val subtitle=theGame?.getSubtitle()

                // A null subtitle hides the TextView entirely instead of showing empty text.
                if(subtitle!=null)
                {
                    requireView().findViewById<TextView>(R.id.tvSubtitle)?.apply {text=subtitle}
                    requireView().findViewById<TextView>(R.id.tvSubtitle)?.apply {visibility=View.VISIBLE}
                }
                else{
                    requireView().findViewById<TextView>(R.id.tvSubtitle)?.apply {visibility=View.GONE}
                }
            }
        }

        // Entering the loading scene stops the error animation left from a previous error scene,
        // then starts the splash frames on the freshly inflated ivLoading.
        sceneLoading = Scene.getSceneForLayout(
            requireView().findViewById(R.id.loadingContainer),
            R.layout.scene_loading_season,
            requireContext()).apply {
            setEnterAction {
                pshhhAnimator.reset()
                loadingAnimator.startOnImageView(sceneRoot.findViewById(R.id.ivLoading))
            }
            setExitAction {
                loadingAnimator.reset()
            }
        }
        // Click handlers are bound on enter and cleared on exit, so replaced scene views keep no
        // callbacks into the fragment; Unlock starts the SEASON_GAME_REWARD campaign, and Close
        // only hides the container.
        sceneLoadingError = Scene.getSceneForLayout(
            requireView().findViewById(R.id.loadingContainer),
            R.layout.scene_loading_error,
            requireContext()).apply {
            setEnterAction {
                pshhhAnimator.startOnImageView(sceneRoot.findViewById(R.id.ivPshhh))
                sceneRoot.findViewById<Button>(R.id.btnUnlock)
                    .setOnClickListener { unlockPicture(CampaignEvent.SEASON_GAME_REWARD) }
                sceneRoot.findViewById<ImageView>(R.id.ivClose)
                    .setOnClickListener { hideLoading() }
            }
            setExitAction {
                pshhhAnimator.reset()
                sceneRoot.findViewById<Button>(R.id.btnUnlock)
                    .setOnClickListener(null)
                sceneRoot.findViewById<ImageView>(R.id.ivClose)
                    .setOnClickListener(null)
            }
        }
    }

    /**
     * Rebuilt from game on each Realm change; null before the first change and after
     * onDestroyView.
     */
    private var aSeasonGame: BaseGameNotification? = null

    /**
     * If the session's checkLocked() is false, the picture opens at once. Otherwise it is unlocked
     * only when the category or the app has premium, or the session reports checkAvailable().
     * Example: no premium and a null session give checkLocked() == null, which is not false, and
     * needUnlock false, so the tap does nothing.
     */
    private fun onItemClick(position: Int) {
        val itemData = seasonGameAdapter.getItem(position) ?: return
        presenter.picture = itemData
        val pictureData = presenter.picture
        if (pictureData != null) {
            val locked = game.isPremiumUnlocked || rxPreferences.isPremiumUnlocked
            val needUnlock = locked ||
                    (pictureData.fetchSession()?.checkAvailable()) ?: false
            if (pictureData.fetchSession()?.checkLocked() == false) {
                openPicture(pictureData.readPixelId())
            } else if (needUnlock) {
                // Without premium the picture is only unlocked for free while the season game is shown
                if(!rxPreferences.isPremiumUnlocked)
                {
                    // A null game counts as not shown, so without app premium the campaign is
                    // offered instead of a free unlock.
                    val seasonGame = game.createGame(requireContext(), appDataModel)
                    if (seasonGame?.isShown != true) {
                        unlockPicture(CampaignEvent.SEASON_GAME_REWARD)
                        return
                    }
                }

                // The holder is null for a row scrolled off-screen; the unlock still runs, but the
                // flip animation and openPicture are then skipped.
                val viewHolder = view
                    ?.findViewById<RecyclerView>(R.id.rvGames)
                    ?.findViewHolderForAdapterPosition(position) as? SeasonGameAdapter.ViewHolder
                // The repository unlock runs on the io scheduler; the result is handled on the
                // main thread and disposed with the fragment's other subscriptions.
                appDataModel.unlockPictureAsync(
                    pictureData.readPixelId(),
                    rxPreferences.isPremiumUnlocked
                )
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        viewHolder?.setDisplayedChild(1) {
                            openPicture(pictureData.readPixelId())
                        }
                    }, { Timber.e(it) })
                    .addTo(compositeDisposable)
            }
        }
    }

    /**
     * The container must be visible before the transition, or the scene would change inside a
     * hidden view.
     */
    override fun displayLoading() {
        sceneLoading?.also {
            requireView().findViewById<ConstraintLayout>(R.id.loadingContainer)!!.visibility = View.VISIBLE
            TransitionManager.go(it, set)
        }
    }

    /**
     * Hides the container without a scene transition, so the scene exit actions do not run; only
     * the loading animation is stopped here.
     */
    override fun hideLoading() {
        loadingAnimator.reset()
        requireView().findViewById<ConstraintLayout>(R.id.loadingContainer)!!.visibility = View.GONE
    }

    /**
     * The scene is entered first because go() inflates its layout into the container, so tvError
     * exists only afterwards.
     */
    override fun displayError(messageResId: Int) {
        sceneLoadingError?.also {
            TransitionManager.go(it, set)
            it.sceneRoot.findViewById<TextView>(R.id.tvError)!!.setText(messageResId)
        }
    }

    override fun openPicture(pictureId: Long) {
        // An id not in the adapter does nothing. When checkComplete() is true it goes to sharing
        // with the game code; otherwise it goes to the editor with grid "Season" and the session's
        // layer theme, which is null without a session.
        seasonGameAdapter.getItemById(pictureId)?.also {

            if (it.checkComplete()) {
                router.navigateTo(
                    R.id.action_lineFragment_to_shareFragment,
                    SharingFragmentArgs(it.readPixelId(), gameCode).toBundle()
                )
            } else {
                router.navigateTo(
                    R.id.action_seasonGameFragment_to_lineFragment,
                    ArtFragmentArgs(it.readPixelId(), source = "Season",
                        seasonGameCode = it.fetchSession()?.fetchSeasonGame()?.theme).toBundle() )
            }
        }
    }

    /**
     * Delegates entirely to the presenter's campaign flow; nothing is unlocked locally here.
     */
    private fun unlockPicture(event: CampaignEvent) =
        presenter.showCampaign(event)

    /**
     * An 80 ms fade shared by both scenes. It is built once per fragment instance, so the listener
     * added here is not added again when the view is recreated.
     */
    val set = TransitionSet().apply {
        addTransition(Fade())
        setDuration(80)
        setInterpolator(AccelerateDecelerateInterpolator())
        addListener(this@SeasonGameFragment)
    }

    /**
     * Only start and end are forwarded to transitionStatus; cancel, pause and resume emit nothing.
     */
    override fun onTransitionStart(transition: Transition) {
        transitionStatus.onNext(true)
    }

    override fun onTransitionEnd(transition: Transition) {
        transitionStatus.onNext(false)
    }

    override fun onTransitionCancel(transition: Transition) {}
    override fun onTransitionPause(transition: Transition) {}
    override fun onTransitionResume(transition: Transition) {}
}
