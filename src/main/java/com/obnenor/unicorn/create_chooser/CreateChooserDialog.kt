/*
 * Non-fullscreen dialog offering a camera or photo-import choice for adding a selfie. After Dagger
 * injection in onCreate, onViewCreated wires three buttons. Close only dismisses. Camera reports
 * to the presenter, then opens the selfie screen on a BaseActivity host. Photo reports, then on an
 * ImportActivity host opens the selfie screen and launches the picture intent. Every path
 * dismisses with state loss allowed.
 */
package com.obnenor.unicorn.create_chooser

import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout

import com.obnenor.unicorn.R
import com.obnenor.unicorn.activity.BaseActivity
import com.obnenor.unicorn.activity.ImportActivity
import com.obnenor.unicorn.activity.fragment.BaseDialogFragment

import javax.inject.Inject

class CreateChooserDialog : BaseDialogFragment<CreateChooserView, CreateChooserPresenter>(), CreateChooserView {

    @Inject override lateinit var presenter: CreateChooserPresenter

    override fun closeOnStop() = true
    override val layoutId = R.layout.d_selfie_create
    override val isFullScreen = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must happen before the click handlers set up in onViewCreated call presenter.
        fragmentComponent.inject(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<ImageButton>(R.id.closeButton)!!.setOnClickListener {
            dismissAllowingStateLoss()
        }

        requireView().findViewById<LinearLayout>(R.id.cameraOption)!!.setOnClickListener {
            presenter.onSelfieSelected()
            (activity as? BaseActivity)?.openSelfie()
            dismissAllowingStateLoss()
        }

        requireView().findViewById<LinearLayout>(R.id.photoOption)!!.setOnClickListener {
            presenter.onImportSelected()
            (activity as? ImportActivity)?.let {
                it.openSelfie()
                it.executePictureIntent()
            }
            dismissAllowingStateLoss()
        }
    }
}
