/*
 * Shows a consent screen whose texts, colors, background, link URL, animation and layout mode are
 * read from fragment arguments in onCreate, each falling back to a default resource. onViewCreated
 * then builds one of two layouts. In AcceptAndMore the secondary button opens moreUrl in
 * WebViewActivity. In AcceptAndDeny the styled parts of the body become links to moreUrl and the
 * secondary button finishes the host activity. In both modes the accept button grants consent
 * through GdprManager.
 */
package com.obnenor.core.gdpr.ui

import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.StyleSpan
import android.text.style.URLSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import app.gdpr.GdprManager
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.obnenor.core.R
import kotlin.collections.getOrNull

class GDPRFragment : Fragment() {
    companion object {}

     /**
      * Callers must use these key strings when building the arguments bundle. Values are resource
      * IDs, except MORE_URL and LOTTIE, which are strings, and MODE, which is a ConsentMode
      * ordinal.
      */
     enum class ArgKey(val key: String) {
        BACKGROUND("background"),
        TITLE("title"),
        CONTENT("content"),
        MORE_URL("more_url"),
        BTN_MORE("more_btn"),
        BTN_MORE_COLOR("more_btn_color"),
        BTN_ACCEPT("accept_btn"),
        BTN_ACCEPT_COLOR("accept_btn_color"),
        LOTTIE("lottie_path"),
        MODE("mode"),
        POLICY_LINK_COLOR("policy_name"),
        BTN_DENY("deny_btn"),
        BTN_DENY_COLOR("deny_btn_color")
    }

    /**
     * Passed as an ordinal under MODE, where 0 is AcceptAndMore and 1 is AcceptAndDeny.
     */
    enum class ConsentMode {
        AcceptAndMore,
        AcceptAndDeny
    }
    private var backgroundResId = R.color.gdpr_background
    private var titleResID = R.string.gdpr_title
    private var contentResId = R.string.gdpr_content
    private var policyLinkColorResId = R.color.gdpr_accent
    /**
     * Null when no MORE_URL argument is given; then the more button is hidden, or the body gets no
     * links.
     */
    private var moreUrl: String? = null
    private var moreBtnTextResId = R.string.gdpr_more
    private var moreBtnColorResId = R.color.gdpr_accent
    private var acceptBtnTextResId = R.string.gdpr_accept
    private var acceptBtnColorResId = R.color.gdpr_accent

    private var denyBtnTextResId = R.string.gdpr_deny
    private var denyBtnColorResId = R.color.gdpr_deny_accent


    private var lottiePath: String? = null
    private var mode: ConsentMode =  ConsentMode.AcceptAndMore

    // Turns the styled parts of the body text into links to moreUrl
    private fun setBodyWithLink(textView: TextView) {
        val bodyText = getText(contentResId)
        // getText keeps the styling from the string resource. A SpannableString is used as is, and
        // any other CharSequence is wrapped so that spans can be set on it.
        val bodySpannableString = if (bodyText is SpannableString)
            bodyText
        else
            SpannableString(bodyText)


        moreUrl?.let {url ->
            bodySpannableString.run {
                // Each StyleSpan gets a URLSpan over the same range and is then removed, so the
                // linked text loses its bold or italic. For example, with content "Read our
                // <b>policy</b>" only "policy" becomes a link.
                getSpans(0, length, StyleSpan::class.java).forEach { span ->
                    setSpan(
                        URLSpan(url),
                        getSpanStart(span),
                        getSpanEnd(span),
                        Spannable.SPAN_INCLUSIVE_INCLUSIVE
                    )

                    removeSpan(span)
                }
            }
            // LinkMovementMethod makes the URLSpans respond to taps. Both it and the link color
            // are applied to txtBody, which is the view the caller passes in.
            requireView().findViewById<TextView>(R.id.txtBody)!!.run {
                movementMethod = LinkMovementMethod.getInstance()
                setLinkTextColor(
                    ResourcesCompat.getColor(
                        textView.resources,
                        policyLinkColorResId,
                        null
                    )
                )
            }

        }
        // The text is set even without moreUrl, in which case the styled spans stay as plain
        // styling.
        requireView().findViewById<TextView>(R.id.txtBody)!!.text = bodySpannableString
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.run {
            backgroundResId = getInt(ArgKey.BACKGROUND.key, backgroundResId)
            titleResID = getInt(ArgKey.TITLE.key, titleResID)
            contentResId = getInt(ArgKey.CONTENT.key, contentResId)
            moreUrl = getString(ArgKey.MORE_URL.key)
            moreBtnTextResId = getInt(ArgKey.BTN_MORE.key, moreBtnTextResId)
            moreBtnColorResId = getInt(ArgKey.BTN_MORE_COLOR.key, moreBtnColorResId)
            acceptBtnTextResId = getInt(ArgKey.BTN_ACCEPT.key, acceptBtnTextResId)
            acceptBtnColorResId = getInt(ArgKey.BTN_ACCEPT_COLOR.key, acceptBtnColorResId)
            lottiePath = getString(ArgKey.LOTTIE.key, null)
            // An out-of-range ordinal, such as 5, makes getOrNull return null, so the current mode
            // is kept. A missing key gives 0, which is AcceptAndMore.
            mode = ConsentMode.values().getOrNull(getInt(ArgKey.MODE.key, 0)) ?: mode

            denyBtnTextResId = getInt(ArgKey.BTN_DENY.key, denyBtnTextResId)
            denyBtnColorResId = getInt(ArgKey.BTN_DENY_COLOR.key, denyBtnColorResId)
            policyLinkColorResId = getInt(ArgKey.POLICY_LINK_COLOR.key, policyLinkColorResId)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_gdpr, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<ConstraintLayout>(R.id.container)!!.run {
            setBackgroundResource(backgroundResId)
        }


        requireView().findViewById<TextView>(R.id.txtTitle)!!.run {
            text = getString(titleResID)
        }

        // In this mode the body is set with getString, which returns a plain String and so drops
        // any styling from the resource.
        if (mode == ConsentMode.AcceptAndMore) {
            requireView().findViewById<TextView>(R.id.txtBody)!!.run {
                text = getString(contentResId)
            }

            requireView().findViewById<Button>(R.id.btnSecondary)!!.run {
                text = getString(moreBtnTextResId)
                setTextColor(ContextCompat.getColor(context, moreBtnColorResId))
                // Without moreUrl the secondary button is hidden and gets no click listener.
                moreUrl?.let {url ->
                    setOnClickListener {
                        startActivity(Intent(context, WebViewActivity::class.java).apply {
                            putExtra(WebViewActivity.URL, url)
                        })
                    }
                    visibility = View.VISIBLE
                } ?: run {
                    visibility = View.GONE
                }
            }
        }



        else {

            requireView().findViewById<TextView>(R.id.txtBody)!!.run {
                setBodyWithLink(this)
            }

            // Always shown in this mode; a tap finishes the hosting activity without calling
            // GdprManager.
            requireView().findViewById<Button>(R.id.btnSecondary)!!.run {
                visibility = View.VISIBLE
                text = getString(denyBtnTextResId)
                setTextColor(ContextCompat.getColor(context, denyBtnColorResId))
                setOnClickListener {
                    activity?.finish()
                }
            }
        }

        requireView().findViewById<Button>(R.id.btnAccept)!!.run {
            text = getString(acceptBtnTextResId)
            setTextColor(ContextCompat.getColor(context, acceptBtnColorResId))
            setOnClickListener {
                // Granting is the only action on tap; the fragment itself neither navigates nor
                // closes afterwards.
                GdprManager(context).grant()
            }
        }

                // Plays only when a Lottie path argument was given, loading that asset and looping
                // it indefinitely.
                lottiePath?.let {
                    requireView().findViewById<LottieAnimationView>(R.id.lottieAnimation)!!.run {
                        this?.setAnimation(it)
                        this?.playAnimation()
                        this?.repeatCount = LottieDrawable.INFINITE
                    }
                }
    }
}
