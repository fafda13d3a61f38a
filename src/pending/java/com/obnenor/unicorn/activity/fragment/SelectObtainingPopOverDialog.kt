/*
 * Dialog that offers two options for the content described by an ObtainingPopupInfo: a rewarded
 * ad, or a switch to a premium popover. The caller passes the info through setViewFiller before
 * the view is created. onCreateView then binds the views, fills the image and texts, and
 * subscribes to every button. The first ad request fetches an AdsManager from the host
 * MainActivity and subscribes to its reward states. Those states switch the ViewFlipper between
 * children 0, 1 and 2, and close the dialog once the ad is loaded or shown. All subscriptions
 * share one CompositeDisposable, which is cleared when the view is destroyed.
 */
package com.obnenor.unicorn.activity.fragment

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import android.widget.ViewFlipper
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.Unbinder
import com.obnenor.unicorn.App
import com.obnenor.unicorn.R
import com.obnenor.unicorn.ads.AdsManager
import com.obnenor.unicorn.activity.MainActivity
import com.obnenor.unicorn.util2.PreferencesStore
import com.obnenor.unicorn.view.ObtainingPopupInfo
import com.jakewharton.rxbinding2.view.clicks
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

class SelectObtainingPopOverDialog : BaseDialogFragment() {

    @BindView(R.id.btnViewReworded)
    lateinit var btnViewReworded: ViewGroup
    @BindView(R.id.btnTryPremium)
    lateinit var btnTryPremium: ViewGroup
    @BindView(R.id.dialogPic)
    lateinit var dialogPic: ImageView
    @BindView(R.id.rwSubTitle)
    lateinit var rwSubTitle: TextView

    @BindView(R.id.oocText)
    lateinit var oocText: TextView
    @BindView(R.id.oocDescription)
    lateinit var oocDescription: TextView

    @BindView(R.id.viewFlipper)
    lateinit var viewFlipper: ViewFlipper
    @BindView(R.id.btnRetry)
    lateinit var btnRetry: Button
    @BindView(R.id.errorMessage)
    lateinit var errorMessage: TextView
    @BindView(R.id.btnClose)
    lateinit var btnClose: ImageButton
    /**
     * This stays null until setViewFiller runs. The premium button's !! then throws, while the
     * texts and the ad request are skipped.
     */
    private var viewFiller : ObtainingPopupInfo? = null
    /**
     * bindAdState sets this only while it is still null, so the reward-state subscription is added
     * once while it stays set.
     */
    private var adsManager: AdsManager? = null
    @Inject lateinit var preferences: PreferencesStore

    private var unbinder: Unbinder? = null

    private val disposables = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        App.getInstance()?.dataComponent?.inject(this)
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val layout = inflater.inflate(R.layout.dialog_obtaining_popover, container, false)
        // ButterKnife fills the @BindView fields from this layout, and the click subscriptions
        // below need them bound.
        unbinder = ButterKnife.bind(this, layout)
        setCancelable(true)

        disposables.addAll(
                btnTryPremium.clicks().subscribe {
                    // The isAdded checks ignore clicks that arrive after the fragment has been
                    // detached.
                    if(isAdded) {
                        (activity as MainActivity).showPopover(viewFiller!!.popover)
                        dismiss()
                    }
                },
                btnViewReworded.clicks().subscribe {
                    if(isAdded) {
                        requestAd()
                    }
                },
                btnRetry.clicks().subscribe {
                    if(isAdded) {
                        requestAd()
                    }
                },
                btnClose.clicks().subscribe {
                    dismiss()
                }
        )

        // With no filler, the layout keeps its default image and texts.
        viewFiller?.let {
            dialogPic.setImageResource(it.imageRes)
            oocText.text = it.title
            rwSubTitle.text = it.subtitle
            oocDescription.text = it.description
        }

        return layout
    }


    fun setViewFiller(viewFiller: ObtainingPopupInfo) : SelectObtainingPopOverDialog {
        this.viewFiller = viewFiller
        return this
    }

    private fun bindAdState() {
        // Returning while a manager is bound stops repeated ad requests from stacking duplicate
        // state subscriptions.
        if (!isAdded || adsManager != null) {
            return
        }

        // A null manager from the host leads to the run branch below.
        adsManager = (activity as MainActivity).refreshGdprStatus()
        adsManager?.let { ads ->
            disposables.add(ads.getStates().subscribe { t ->

                if (isAdded && t != null) {
                    // For example, LOADING shows child 1. ERROR_NO_FILL sets rewarded_no_fill and
                    // shows child 2, and ERROR_NO_INTERNET shows no_internet on the same child.
                    when (t) {
                        AdsManager.RewardState.LOADING -> {
                            viewFlipper.displayedChild = 1
                        }

                        AdsManager.RewardState.ERROR_NO_INTERNET, AdsManager.RewardState.ERROR_NO_FILL -> {
                            errorMessage.setText(
                                    when(t) {
                                        AdsManager.RewardState.ERROR_NO_FILL -> R.string.rewarded_no_fill
                                        else -> R.string.no_internet
                                    }
                            )
                            viewFlipper.displayedChild = 2
                        }
                        AdsManager.RewardState.LOADED, AdsManager.RewardState.SHOWN -> {
                            // The dialog is dismissed only while visible, with state loss allowed
                            // in case the state arrives after the activity has saved its state.
                            if (isVisible) {
                                dismissAllowingStateLoss()
                            }
                        }
                    }
                }
            })
        } ?: run {
            // With no manager, the flipper goes back to child 0.
            viewFlipper.displayedChild = 0
        }
    }

    private fun requestAd() {
        // Binding happens lazily on the first request, and it may still leave adsManager null.
        if (adsManager == null) {
            bindAdState()
        }

        // Without both a manager and a filler, the request does nothing.
        if (adsManager != null && viewFiller != null) {
            adsManager!!.showRewarded(viewFiller!!.rewardRequest)
        }
    }


    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // A window feature must be requested before content is set, so this runs right after the
        // base dialog is built.
        dialog.window?.requestFeature(Window.FEATURE_NO_TITLE)
        return dialog
    }

    override fun onDestroyView() {
        // Unbinding, then clearing the disposables, means later clicks and ad states no longer
        // reach the released views.
        unbinder?.unbind()
        App.getInstance()!!.clearDataComponent()
        disposables.clear()
        super.onDestroyView()
    }
}
