/*
 * Shows a full-screen subscription offer dialog: it loads the product price, pulses the subscribe
 * button, plays a frame animation, and starts checkout when the button is tapped. show() stores
 * the product id and screen source as arguments, which the getters re-read on each access. Members
 * injected in onCreate handle analytics, purchasing, preferences and notifications. The animations
 * run only between onResume and onPause. A purchased-state subscription closes the dialog once the
 * purchase flag turns true.
 */
package com.obnenor.unicorn.activity.fragment

import android.animation.ValueAnimator
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import app.coloring.EmptyPresenter
import app.monetization.GandalfAnalytics
import app.ui.openWebLink
import app.ui.setInsetsListener
import app.ui.withArguments
import com.obnenor.unicorn.contract.BaseView
import timber.log.Timber
import io.reactivex.schedulers.Schedulers
import analytics.AnalyticsTracker
import io.reactivex.android.schedulers.AndroidSchedulers
import com.obnenor.gandalf.model.CampaignType
import com.obnenor.unicorn.R
import com.obnenor.unicorn.utils.NotificationHelper
import com.obnenor.unicorn.utils.SubscriptionManager
import com.obnenor.unicorn.utils.AppPreferences
import com.obnenor.unicorn.view.FramePlayer
import io.reactivex.disposables.Disposable
import io.reactivex.Observable
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import io.reactivex.rxkotlin.addTo

class PremiumFragment : BaseDialogFragment<BaseView, EmptyPresenter>() {
    companion object {
        const val ARG_PRODUCT_ID = "product_id"
        const val ARG_SCREEN_SOURCE = "screen_source"

        /**
         * Both values go in as serializable Strings, so the getString getters below read them
         * back; a missing key reads as "". The tag "PremiumFragment" is passed to showIfNotAdded.
         */
        fun show(
            fragmentManager: FragmentManager,
            productId: String,
            screenSource: String
        ) {
            Timber.d("SHOW_PremiumFragment $productId, $screenSource")
            PremiumFragment().withArguments {
                putSerializable(ARG_PRODUCT_ID, productId)
                putSerializable(ARG_SCREEN_SOURCE, screenSource)
            }.showIfNotAdded(fragmentManager, "PremiumFragment")
        }
    }

    override val layoutId: Int
        get() = R.layout.dialog_premium

    override val isFullScreen: Boolean
        get() = true

    override fun closeOnStop(): Boolean {
        return true
    }

    override val presenter = EmptyPresenter()

    private val productId: String
        get() = args.getString(ARG_PRODUCT_ID, "")

    @Inject
    lateinit var analyticsCombiner: AnalyticsTracker

    @Inject
    lateinit var gandalfAnalytics: GandalfAnalytics

    @Inject
    lateinit var purchaseController: SubscriptionManager

    @Inject
    lateinit var rxPreferences: AppPreferences

    @Inject
    lateinit var notificationWrapper: NotificationHelper

    private var hbDisposable: Disposable? = null

    private val screenSource: String
        get() = args.getString(ARG_SCREEN_SOURCE, "")

    /**
     * Keyframes 1.0 → 1.1 → 0.95 → 1.025 → 0.988 → 1.0 overshoot and settle back to normal size;
     * the 600 ms duration is set in initHeartBitAnimation.
     */
    private val anim = ValueAnimator.ofFloat(1.0f, 1.1f, 0.95f, 1.025f, 0.988f, 1f)

    private val framesAnimator: FramePlayer by lazy {
        FramePlayer(requireActivity())
    }

    // Pulses the subscribe button by scaling it with the animated value
    private fun initHeartBitAnimation() {
        // With repeatCount 0, each start() plays the 600 ms pulse a single time; the interval in
        // startHeartBitAnimation supplies the repetition.
        anim.repeatCount = 0
        anim.duration = 600
        anim.addUpdateListener {
            requireView().findViewById<TextView?>(R.id.G)?.run {
                scaleX = it.animatedValue as? Float ?: 1.0f
                scaleY = it.animatedValue as? Float ?: 1.0f
            }
        }
    }

    private fun loadPrice(productId: String) {
        // The callback's value is formatted through R.string.period_price into the B1 text view.
        purchaseController.checkProduct(productId) {
            requireView().findViewById<TextView?>(R.id.B1)?.text =
                getString(R.string.period_price, it)
        }
    }

    private fun startCheckout(productId: String) {
        // The product is recorded for analytics before the purchase flow is launched with the same
        // id and the screen source.
        gandalfAnalytics.trackCampaignProduct(CampaignType.SUBSCRIPTION, productId)
        purchaseController.purchaseSubscription(requireActivity(), productId, screenSource)
    }

    private fun startHeartBitAnimation() {
        // Stops any earlier timer first, so a second onResume never leaves two intervals running.
        // interval emits first after 2000 ms and then every 2000 ms, so a pulse starts at 2 s, 4
        // s, 6 s…, each lasting 600 ms. Ticks are computed off the main thread and delivered on
        // it.
        stopHeartBitAnimation()
        hbDisposable = Observable.interval(2000L, TimeUnit.MILLISECONDS)
            .delaySubscription(0L, TimeUnit.MILLISECONDS)
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                if (isAdded) {
                    anim.start()
                }
            }
    }

    private fun stopHeartBitAnimation() {
        hbDisposable?.dispose()
        anim.cancel()
    }

    override fun forcedClosedOnStop() {
        super.forcedClosedOnStop()

        // The notification is sent only when the trimmed source exactly matches that label; the
        // comparison is case-sensitive.
        if (screenSource.trim() == "First Session Subscription Screen") {
            notificationWrapper.showComeBackNotification()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must run before trackSubscriptionScreenOpened, which uses an injected field.
        fragmentComponent.inject(this)

        analyticsCombiner.trackSubscriptionScreenOpened(screenSource)

        for (i in 1..8) {
            framesAnimator.addMainAsset("anim/subs/subs_screen_$i.png")
        }
    }

    override fun onDestroy() {
        framesAnimator.release()
        super.onDestroy()
    }

    /**
     * Both animations stop whenever the dialog leaves the foreground and are restarted in
     * onResume.
     */
    override fun onPause() {
        stopHeartBitAnimation()
        framesAnimator.reset()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        framesAnimator.startOnImageView(requireView().findViewById<ImageView>(R.id.k0))
        startHeartBitAnimation()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // From API 28, content is allowed to draw into the display cutout. The insets listener
        // below then pads the top so content clears it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            dialog?.window?.attributes?.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
        }
        // Only top padding changes: it becomes the cutout's safe top inset, or 0 when there is no
        // cutout. For example, an inset of 80 px gives paddingTop 80 and keeps the other sides.
        view.setInsetsListener { _, insets, _ ->
            val top = insets.displayCutout?.safeInsetTop ?: 0
            view.setPaddingRelative(
                view.paddingStart,
                top,
                view.paddingEnd,
                view.paddingBottom
            )
        }

        initHeartBitAnimation()

        loadPrice(productId)

        requireView().findViewById<ImageButton>(R.id.m)!!.setOnClickListener {
            dismissAllowingStateLoss()
        }

        requireView().findViewById<TextView>(R.id.G)!!.setOnClickListener {
            startCheckout(productId)
        }

        requireView().findViewById<TextView>(R.id.s1)!!.setOnClickListener {
            activity?.let { ctx ->
                ctx.openWebLink("https://docs.legal.example/lang/policies/terms-of-use")
            }
        }

        requireView().findViewById<TextView>(R.id.u1)!!.setOnClickListener {
            activity?.let { ctx ->
                ctx.openWebLink("https://docs.legal.example/lang/policies/privacy-policy")
            }
        }

        // distinctUntilChanged plus filter passes a value only when the flag is true and differs
        // from the previous one. This closes the dialog as soon as a purchase is recorded. The
        // subscription is added to compositeDisposable.
        rxPreferences.observePurchased()
            .subscribeOn(Schedulers.io())
            .distinctUntilChanged()
            .filter { it }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                dismissAllowingStateLoss()
            }.addTo(compositeDisposable)
    }
}
