/*
 * Shows a consent screen whose background, texts, button colours, optional more-info link and
 * optional animation come from the private fields below, all applied once in onViewCreated. The
 * more button opens WebViewActivity with the link in its "url" extra, or is hidden when the link
 * is null. The accept button records consent through GdprManager and then leaves this screen for
 * the slides graph.
 */
package com.obnenor.unicorn.gdpr.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.navigation.NavOptions
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.obnenor.core.gdpr.ui.WebViewActivity
import com.obnenor.unicorn.R
import com.obnenor.unicorn.activity.fragment.BaseFragment
import app.gdpr.GdprManager
import app.coloring.EmptyPresenter
import com.obnenor.unicorn.contract.BaseView

class GDPRFragment : BaseFragment<BaseView, EmptyPresenter>() {
    override val layout: Int get() = 2131558557
    override val presenter: EmptyPresenter get() = EmptyPresenter()

    private var backgroundResId = R.color.white
    private var titleResID = 2131951869
    private var contentResId = 2131951867
    private var moreBtnTextResId = 2131951865
    /**
     * When null, the more button is hidden instead of opening WebViewActivity.
     */
    private var moreUrl: String? = "https://docs.policies.example/lang/policies/privacy-policy/"
    private var moreBtnColorResId = R.color.oliveButton
    private var acceptBtnTextResId = 2131952573
    private var acceptBtnColorResId = R.color.oliveButton
    private var lottiePath: String? = "pointing_up_animation/data.json"

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Each of these lookups is asserted non-null, so the layout must contain clMain, tvTitle,
        // tvContent, btnMore and btnAccept, or this throws.
        view.findViewById<ConstraintLayout>(R.id.clMain)!!.setBackgroundResource(backgroundResId)
        view.findViewById<TextView>(R.id.tvTitle)!!.text = getString(titleResID)
        view.findViewById<TextView>(R.id.tvContent)!!.text = getString(contentResId)
        view.findViewById<Button>(R.id.btnMore)!!.apply {
            text = getString(moreBtnTextResId)
            setTextColor(ContextCompat.getColor(this.context, moreBtnColorResId))
            // url is captured here, so a click opens whatever moreUrl held when the view was
            // created, not a later value.
            moreUrl?.let { url ->
                this.visibility = View.VISIBLE
                this.setOnClickListener {
                    startActivity(Intent(context, WebViewActivity::class.java).apply {
                        putExtra("url", url)
                    })
                }
            } ?: this.apply { visibility = View.GONE }
        }
        view.findViewById<Button>(R.id.btnAccept)!!.apply {
            text = getString(acceptBtnTextResId)
            setTextColor(ContextCompat.getColor(this.context, acceptBtnColorResId))
            this.setOnClickListener {
                // Consent is granted before navigating, so the slides graph opens only after
                // grant() has returned.
                GdprManager(this.context).grant()
                // Pops back to and including R.id.navMain, then opens the slides graph (its start
                // is R.id.navTeam, which cannot be reached from here by its own id).
                router.navigateTo(
                    destinationId = R.id.nav_graph_slides, args = null,
                    navOptions = NavOptions.Builder().setPopUpTo(R.id.navMain, true).build()
                )
            }
        }

        // No animation is set up when lottiePath is null, and unlike the buttons, a missing
        // LottieAnimationView is skipped rather than thrown on.
        lottiePath?.let {

            view.findViewById<LottieAnimationView>(R.id.lottieAnimation)
                ?.let { animationView ->
                    animationView.setAnimation(it)
                    animationView.playAnimation()
                    // INFINITE makes the animation repeat without end once it is playing.
                    animationView.repeatCount = LottieDrawable.INFINITE
                }
        }
    }
}
