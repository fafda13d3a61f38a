package com.obnenor.unicorn.tools.view

import android.widget.ImageView

/**
 * FIT_CENTER with adjustViewBounds lets the view take the image's aspect ratio.
 */
internal class CenteredImageViewFactory(private val toolButton: ToolButton) : () -> ImageView {
    override fun invoke(): ImageView {
        val pl = toolButton
        return ImageView(pl.context).apply {
            scaleType = ImageView.ScaleType.FIT_CENTER
            adjustViewBounds = true
        }
    }
}
