/*
 * Creates an ImageView on the tool button's context that scales its image to fit centered, keeping
 * its aspect ratio, and sizes its bounds to that ratio.
 */
package com.obnenor.unicorn.tools.view

import android.widget.ImageView

internal class CenteredImageViewFactory(private val toolButton: ToolButton) : () -> ImageView {
    override fun invoke(): ImageView {
        return ImageView(toolButton.context).apply {
            scaleType = ImageView.ScaleType.FIT_CENTER
            adjustViewBounds = true
        }
    }
}
