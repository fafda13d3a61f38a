/*
 * Builds a new FramePlayer on the tool button's context with the fixed value 160L on each call.
 */
package com.obnenor.unicorn.tools.view

import com.obnenor.unicorn.view.FramePlayer

internal class AnimatorLazyInitializer(private val toolButton: ToolButton) :
    () -> FramePlayer {
    override fun invoke(): FramePlayer = FramePlayer(toolButton.context, 160L)
}
